/*
 * Edits the matrix returned by getBasicProjectionMatrix in place, dividing its m00 entry by the
 * AspectRatioController multiplier to stretch or squeeze horizontal projection.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pub.aesthetic.render.camera.AspectRatioController;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class GameRendererAspectRatioMixin {

    @Inject(method = "getBasicProjectionMatrix(F)Lorg/joml/Matrix4f;", at = @At("RETURN"))
    private void aesthetic$applyAspectRatio(float fovDegrees, CallbackInfoReturnable<Matrix4f> cir) {
        Matrix4f matrix = cir.getReturnValue();
        if (matrix == null) return;

        AspectRatioController controller = AspectRatioController.getInstance();
        // An approximately default ratio or a multiplier of zero or less leaves the matrix alone,
        // which also avoids dividing by zero.
        if (controller.isApproximatelyDefault()) return;

        float multiplier = controller.getMultiplier();
        if (multiplier <= 0.0f) return;

        float original = matrix.m00();
        // For example, m00 of 1.2 with a multiplier of 1.5 becomes 0.8, so everything projects to
        // two thirds of its former width.
        matrix.m00(original / multiplier);
    }
}
