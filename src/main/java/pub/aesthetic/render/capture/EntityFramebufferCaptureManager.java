package pub.aesthetic.render.capture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_4587;

import pub.aesthetic.render.core.Renderer2D;

/**
 * Captures the entities of each world frame for EntityFramebufferTestModule. While capture is enabled
 * every world frame is a capture frame: WorldRendererEntityCaptureMixin hands over each entity the
 * world renderer draws, and the frame's capture is what renderFramebuffer shows over the viewport.
 * Drawing those entities into a framebuffer of this class's own needs the game's GPU renderer, which
 * the stand-ins do not have: here a capture only notes that an entity was drawn, no capture pass
 * runs (so isExecutingCapturePass stays false) and renderFramebuffer has no image to draw.
 */
@Environment(EnvType.CLIENT)
public final class EntityFramebufferCaptureManager {
    private static final EntityFramebufferCaptureManager INSTANCE = new EntityFramebufferCaptureManager();

    private boolean enabled;
    private boolean frameCaptured;

    private EntityFramebufferCaptureManager() {
    }

    public static EntityFramebufferCaptureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Turning capture off drops what was captured.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            frameCaptured = false;
        }
    }

    public boolean isCaptureFrameActive() {
        return enabled;
    }

    public boolean isExecutingCapturePass() {
        return false;
    }

    /**
     * Called by the mixin only while a capture frame is active.
     */
    public void captureEntity(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta, class_4587 matrices) {
        frameCaptured = true;
    }

    public boolean hasCapturedFrame() {
        return frameCaptured;
    }

    /**
     * Shows the frame's capture once; the next world frame captures afresh.
     */
    public void renderFramebuffer(Renderer2D renderer, int viewportWidth, int viewportHeight) {
        frameCaptured = false;
    }
}
