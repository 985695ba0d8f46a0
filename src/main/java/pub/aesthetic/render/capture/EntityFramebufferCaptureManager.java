/*
 * Redraws each world-rendered entity into a private framebuffer while capture is on, so the result
 * can be shown on its own. The first capture in a frame sizes and clears the framebuffer; each
 * later capture adds to it by temporarily pointing the render system's colour and depth output
 * overrides at that framebuffer. renderFramebuffer blits the result onto the main framebuffer and
 * resets the per-frame flag, which makes the next capture clear again. All state lives in one
 * shared instance.
 */
package pub.aesthetic.render.capture;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_6367;
import net.minecraft.class_898;
import net.minecraft.class_9799;

import pub.aesthetic.render.core.Renderer2D;

/**
 * Captures the entities of each world frame for EntityFramebufferTestModule. While capture is enabled
 * every world frame is a capture frame: WorldRendererEntityCaptureMixin hands over each entity the
 * world renderer draws, and this class draws it again, through the game's entity render dispatcher
 * and a vertex-consumer provider of its own, into a framebuffer of its own (sized like the game's
 * main framebuffer and cleared at the first capture of a frame). renderFramebuffer draws that
 * framebuffer's colour over the viewport; the next world frame then captures afresh.
 */
@Environment(EnvType.CLIENT)
public final class EntityFramebufferCaptureManager {
    private static final EntityFramebufferCaptureManager INSTANCE = new EntityFramebufferCaptureManager();

    /**
     * An immediate provider of its own, flushed after each captured entity, so its buffered
     * geometry never mixes with the world's.
     */
    private final class_4597.class_4598 vertexConsumers = class_4597.method_22991(new class_9799(256));
    /**
     * Null until the first capture after enabling; it is released again when capture is turned
     * off.
     */
    private class_276 framebuffer;
    private boolean enabled;
    /**
     * Set by the first successful capture of a frame and cleared by renderFramebuffer or by
     * disabling. It decides whether the next capture must clear the framebuffer first.
     */
    private boolean frameCaptured;
    private boolean executingCapturePass;

    private EntityFramebufferCaptureManager() {
    }

    public static EntityFramebufferCaptureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Turning capture off drops what was captured, and the framebuffer with it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            frameCaptured = false;
            if (framebuffer != null) {
                framebuffer.method_1238();
                framebuffer = null;
            }
        }
    }

    public boolean isCaptureFrameActive() {
        return enabled;
    }

    /**
     * True while a captured entity is being drawn, so its name tag is left out of the capture.
     */
    public boolean isExecutingCapturePass() {
        return executingCapturePass;
    }

    /**
     * Called by the mixin only while a capture frame is active. Draws the entity where the world
     * renderer puts it, relative to the camera, with the colour and depth targets pointed at this
     * class's framebuffer for that draw only.
     */
    public void captureEntity(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta, class_4587 matrices) {
        class_310 client = class_310.method_1551();
        // Only the first capture of a frame prepares the framebuffer, so later entities in the
        // same frame are added without clearing.
        if (!frameCaptured) {
            prepareFramebuffer(client.method_1522());
        }
        class_898 dispatcher = client.method_1561();
        class_243 position = entity.method_30950(tickDelta);
        // The previous overrides are kept so they can be put back exactly, including when another
        // pass had set its own.
        GpuTextureView previousColor = RenderSystem.outputColorTextureOverride;
        GpuTextureView previousDepth = RenderSystem.outputDepthTextureOverride;
        RenderSystem.outputColorTextureOverride = framebuffer.method_71639();
        RenderSystem.outputDepthTextureOverride = framebuffer.method_71640();
        executingCapturePass = true;
        try {
            // Subtracting the camera position gives the camera-relative offset the dispatcher
            // expects. The last argument is the packed light the dispatcher computes for the
            // entity.
            dispatcher.method_62424(entity, position.field_1352 - cameraX, position.field_1351 - cameraY, position.field_1350 - cameraZ,
                    tickDelta, matrices, vertexConsumers, dispatcher.method_23839(entity, tickDelta));
            // Flushing inside the override window makes the buffered geometry land in the capture
            // framebuffer; flushing after the finally would send it to whatever target was
            // restored.
            vertexConsumers.method_22993();
        } finally {
            executingCapturePass = false;
            RenderSystem.outputColorTextureOverride = previousColor;
            RenderSystem.outputDepthTextureOverride = previousDepth;
        }
        // Set only after a draw returns normally, so a failed first capture leaves the next one to
        // clear again.
        frameCaptured = true;
    }

    public boolean hasCapturedFrame() {
        return frameCaptured;
    }

    /**
     * Shows the frame's capture once, drawn over the viewport (the game's main framebuffer); the
     * next world frame captures afresh.
     */
    public void renderFramebuffer(Renderer2D renderer, int viewportWidth, int viewportHeight) {
        // Copies the capture framebuffer's colour onto the main framebuffer's colour view through
        // the game framebuffer's own blit, on top of what is already there.
        framebuffer.method_68445(class_310.method_1551().method_1522().method_71639());
        frameCaptured = false;
    }

    /**
     * Sizes the framebuffer like the main one (created on first use) and clears it.
     */
    private void prepareFramebuffer(class_276 main) {
        if (framebuffer == null) {
            // After a window resize, for example from 1920×1080 to 1280×720, the next frame
            // resizes the capture framebuffer to match before drawing.
            framebuffer = new class_6367("Entity capture", main.field_1482, main.field_1481, true);
        } else if (framebuffer.field_1482 != main.field_1482 || framebuffer.field_1481 != main.field_1481) {
            framebuffer.method_1234(main.field_1482, main.field_1481);
        }
        // Colour is cleared to 0 and depth to 1.0, the far plane, so each captured entity passes
        // the depth test against an empty frame.
        RenderSystem.getDevice().createCommandEncoder()
                .clearColorAndDepthTextures(framebuffer.method_30277(), 0, framebuffer.method_30278(), 1.0);
    }
}
