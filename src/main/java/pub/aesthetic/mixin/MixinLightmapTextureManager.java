package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import pub.aesthetic.util.GammaManager;

@Environment(EnvType.CLIENT)
@Mixin(class_765.class)
public class MixinLightmapTextureManager {

    /**
     * Replaces the first float of update at entry, so the stored gamma option has no effect here.
     */
    @ModifyVariable(method = "update", at = @At("HEAD"), ordinal = 0)
    private float modifyGamma(float originalGamma) {
        // Narrowed from double to float.
        return (float) GammaManager.getGamma();
    }
}
