/*
 * Replaces the client world's sky colour with Ambience's per-dimension colour while its sky switch
 * is on; otherwise the game's own sky colour computation runs.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_5321;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.AmbienceModule;

@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public abstract class ClientWorldAmbienceMixin {

    /**
     * Ambience's sky colour for the world's dimension: the Nether's, the End's, or the overworld's
     * for any other.
     */
    @Inject(method = "getSkyColor", at = @At("HEAD"), cancellable = true)
    private void aesthetic$customSkyColor(class_243 cameraPos, float tickProgress, CallbackInfoReturnable<Integer> cir) {
        AmbienceModule module = Modules.get(AmbienceModule.class);
        if (module.customSkyColor()) {
            // The double cast through Object is needed because the mixin class does not extend the
            // target, so it cannot use this as the target type directly.
            class_5321<class_1937> dimension = ((class_638) (Object) this).method_27983();
            // The checks run in order, Nether key first and then End key. Any other key, including
            // a modded dimension, falls through to the overworld colour.
            cir.setReturnValue(class_1937.field_25180.equals(dimension) ? module.getNetherSkyColor()
                    : class_1937.field_25181.equals(dimension) ? module.getEndSkyColor() : module.getOverworldSkyColor());
        }
    }
}
