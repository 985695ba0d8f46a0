/*
 * Feeds each entity the world renderer draws to EntityFramebufferCaptureManager while its capture
 * frame is active. The hook runs at the head of renderEntity, so the manager gets the entity,
 * camera position, tickDelta and matrix stack as they are passed in, before the entity is drawn;
 * vertexConsumers is not passed on.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.render.capture.EntityFramebufferCaptureManager;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class WorldRendererEntityCaptureMixin {

    @Inject(
        method = "renderEntity",
        at = @At("HEAD")
    )
    private void aesthetic$captureEntity(
        class_1297 entity,
        double cameraX, double cameraY, double cameraZ,
        float tickDelta,
        class_4587 matrices,
        class_4597 vertexConsumers,
        CallbackInfo ci
    ) {
        EntityFramebufferCaptureManager captureManager = EntityFramebufferCaptureManager.getInstance();

        if (!captureManager.isCaptureFrameActive()) {
            return;
        }

        captureManager.captureEntity(entity, cameraX, cameraY, cameraZ, tickDelta, matrices);
    }
}
