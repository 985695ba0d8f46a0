package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import pub.aesthetic.util.GammaManager;

@Environment(EnvType.CLIENT)
@Mixin(class_765.class)
public class MixinLightmapTextureManager {

    /**
     * Replaces the gamma option's value where update reads it (its second Double.floatValue, after
     * the darkness effect scale), so the stored gamma option has no effect here.
     */
    @Redirect(method = "update", at = @At(value = "INVOKE", target = "Ljava/lang/Double;floatValue()F", ordinal = 1))
    private float modifyGamma(Double originalGamma) {
        // Narrowed from double to float.
        return (float) GammaManager.getGamma();
    }
}
