/*
 * Controls two overlays of class_4603. The fire overlay is cancelled when NoRender's fire switch
 * is on. Otherwise NoFireOverlayModule decides: HIDE cancels it, SHRINK cancels it and draws a
 * shorter pair of quads in its place, and any other mode leaves it alone. The underwater overlay
 * is cancelled when NoRender's liquid switch is on.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1058;
import net.minecraft.class_1088;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4603;
import net.minecraft.class_7833;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.NoFireOverlayModule;
import pub.aesthetic.module.paint.NoRenderModule;

@Environment(EnvType.CLIENT)
@Mixin(class_4603.class)
public class InGameOverlayRendererMixin {

    @Inject(method = "renderFireOverlay", at = @At("HEAD"), cancellable = true)
    private static void modifyFireOverlay(class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {

        NoRenderModule noRender = Modules.get(NoRenderModule.class);
        // NoRender wins over NoFireOverlayModule: with its switch on, the mode is never read.
        if (noRender != null && noRender.noFireOverlay()) {
            ci.cancel();
            return;
        }

        NoFireOverlayModule module = Modules.get(NoFireOverlayModule.class);
        if (module == null || !module.isEnabled()) return;

        NoFireOverlayModule.OverlayMode mode = module.getMode();

        if (mode == NoFireOverlayModule.OverlayMode.HIDE) {
            ci.cancel();
            return;
        }

        if (mode == NoFireOverlayModule.OverlayMode.SHRINK) {
            // Cancelled first so only the quads below are drawn, not the normal overlay.
            ci.cancel();

            class_1058 sprite = class_1088.field_5370.method_24148();
            class_4588 vertexConsumer = vertexConsumers.getBuffer(class_1921.method_65217(sprite.method_45852()));

            float minU = sprite.method_4594();
            float maxU = sprite.method_4577();
            // Midpoints of the sprite's U and V range; each edge is moved toward these by the
            // progress fraction.
            float midU = 0.5f * (minU + maxU);
            
            float minV = sprite.method_4593();
            float maxV = sprite.method_4575();
            float midV = 0.5f * (minV + maxV);
            
            float progress = sprite.method_23842();
            // Insetting the UV rectangle samples slightly inside the sprite edges. Example: minU
            // 0.25, maxU 0.5 and progress 0.1 give midU 0.375, lerpMinU 0.2625 and lerpMaxU
            // 0.4875.
            float lerpMinU = class_3532.method_16439(progress, minU, midU);
            float lerpMaxU = class_3532.method_16439(progress, maxU, midU);
            float lerpMinV = class_3532.method_16439(progress, minV, midV);
            float lerpMaxV = class_3532.method_16439(progress, maxV, midV);

            float bottom = -0.5f;
            // Top sits 65% of the way from -0.5 to 0.5, which is 0.15, so each quad is 0.65 units
            // tall.
            float top = class_3532.method_16439(0.65f, bottom, 0.5f);

            // Two mirrored quads: i = 0 gives a sign of -1, shifting right by 0.24 and rotating
            // -10 degrees; i = 1 shifts left by 0.24 and rotates +10 degrees.
            for (int i = 0; i < 2; i++) {
                // Push and pop around each quad so the first quad's translate and rotate do not
                // add to the second's.
                matrices.method_22903();
                matrices.method_46416(-(float) (i * 2 - 1) * 0.24f, -0.3f, 0.0f);
                matrices.method_22907(class_7833.field_40716.rotationDegrees((float) (i * 2 - 1) * 10.0f));
                Matrix4f matrix4f = matrices.method_23760().method_23761();

                // The quad's left edge uses lerpMaxU and its bottom uses lerpMaxV, so the texture
                // is mirrored horizontally; every vertex is white at alpha 0.9 and sits at z -0.5.
                vertexConsumer.method_22918(matrix4f, -0.5f, bottom, -0.5f).method_22913(lerpMaxU, lerpMaxV).method_22915(1f, 1f, 1f, 0.9f);
                vertexConsumer.method_22918(matrix4f, 0.5f, bottom, -0.5f).method_22913(lerpMinU, lerpMaxV).method_22915(1f, 1f, 1f, 0.9f);
                vertexConsumer.method_22918(matrix4f, 0.5f, top, -0.5f).method_22913(lerpMinU, lerpMinV).method_22915(1f, 1f, 1f, 0.9f);
                vertexConsumer.method_22918(matrix4f, -0.5f, top, -0.5f).method_22913(lerpMaxU, lerpMinV).method_22915(1f, 1f, 1f, 0.9f);

                matrices.method_22909();
            }
        }
    }

    @Inject(method = "renderUnderwaterOverlay", at = @At("HEAD"), cancellable = true)
    private static void onRenderUnderwaterOverlay(class_310 client, class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {
        NoRenderModule noRender = Modules.get(NoRenderModule.class);
        if (noRender != null && noRender.noLiquidOverlay()) {
            ci.cancel();
        }
    }
}
