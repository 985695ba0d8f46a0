package pub.aesthetic.render.capture;

import java.util.ArrayList;
import java.util.List;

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
 * the stand-ins do not have: here a capture keeps the entities with their camera-relative positions,
 * no capture pass runs (so isExecutingCapturePass stays false) and renderFramebuffer has no image to
 * draw.
 */
@Environment(EnvType.CLIENT)
public final class EntityFramebufferCaptureManager {
    private static final EntityFramebufferCaptureManager INSTANCE = new EntityFramebufferCaptureManager();

    private final List<CapturedEntity> captured = new ArrayList<>();
    private boolean enabled;
    private boolean executingCapturePass;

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
            captured.clear();
        }
    }

    /**
     * Entities drawn by a capture pass itself are not captured again.
     */
    public boolean isCaptureFrameActive() {
        return enabled && !executingCapturePass;
    }

    public boolean isExecutingCapturePass() {
        return executingCapturePass;
    }

    public void captureEntity(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta, class_4587 matrices) {
        if (!isCaptureFrameActive() || entity == null) {
            return;
        }
        captured.add(new CapturedEntity(entity, entity.method_23317() - cameraX, entity.method_23318() - cameraY, entity.method_23321() - cameraZ, tickDelta));
    }

    public boolean hasCapturedFrame() {
        return !captured.isEmpty();
    }

    /**
     * Shows the frame's capture once; the next world frame captures afresh.
     */
    public void renderFramebuffer(Renderer2D renderer, int viewportWidth, int viewportHeight) {
        captured.clear();
    }

    @Environment(EnvType.CLIENT)
    private record CapturedEntity(class_1297 entity, double x, double y, double z, float tickDelta) {
    }
}
