/*
 * Cancels class_897's renderLabelIfPresent at its head so entity labels are not drawn in two
 * situations: during an entity framebuffer capture pass, or when NoRender's noNameTags or
 * NoNameTagModule's hidden flag is set.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.NoNameTagModule;
import pub.aesthetic.module.paint.NoRenderModule;
import pub.aesthetic.render.capture.EntityFramebufferCaptureManager;

@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class EntityRendererMixin {

    @Inject(method = "renderLabelIfPresent", at = @At("HEAD"), cancellable = true)
    private void aesthetic$skipLabelDuringCapture(class_10017 state, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {

        // The capture check comes first and returns at once, so module settings play no part
        // during a capture pass.
        if (EntityFramebufferCaptureManager.getInstance().isExecutingCapturePass()) {
            ci.cancel();
            return;
        }

        // Outside capture, NoRender or No NameTag's F4 toggle may also suppress labels; a missing
        // NoRender module leaves them to the toggle.
        NoRenderModule noRender = Modules.get(NoRenderModule.class);
        if ((noRender != null && noRender.noNameTags()) || NoNameTagModule.areNametagsHidden()) {
            ci.cancel();
        }
    }
}
