package pub.aesthetic.ui.draggable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_310;

/**
 * Keeps where each HUD panel sits, by panel id. A position is kept normalised against the room the
 * game window's framebuffer leaves beside the panel (its size less the panel's), so 0 is the left
 * or top edge and 1 the right or bottom edge. A panel therefore keeps its place and stays on screen
 * when the window size changes, and configs carry positions as values from 0 to 1.
 */
@Environment(EnvType.CLIENT)
public final class DraggableManager {
    private static final DraggableManager INSTANCE = new DraggableManager();

    /**
     * Guarded by this.
     */
    private final Map<String, NormalizedPosition> positions = new LinkedHashMap<>();

    private DraggableManager() {
    }

    public static DraggableManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the session one frame of a panel draws in. A panel seen for the first time is placed
     * where it asks to be, kept on screen; after that the kept position wins, so a loaded config
     * moves the panel. Without a game window the panel stays where it asks to be.
     */
    public synchronized DragSession beginDrag(String id, float x, float y, float width, float height) {
        Objects.requireNonNull(id, "id");
        class_1041 window = window();
        if (window == null) {
            return new DragSession(id, x, y, width, height);
        }
        float roomX = Math.max(0f, window.method_4489() - width);
        float roomY = Math.max(0f, window.method_4506() - height);
        NormalizedPosition position = positions.computeIfAbsent(id, key -> normalize(x, y, roomX, roomY));
        return new DragSession(id, position.x() * roomX, position.y() * roomY, width, height);
    }

    /**
     * Closes a session and keeps the position it ends at.
     */
    public synchronized void endDrag(DragSession session) {
        class_1041 window = window();
        if (session == null || window == null) {
            return;
        }
        float roomX = Math.max(0f, window.method_4489() - session.width());
        float roomY = Math.max(0f, window.method_4506() - session.height());
        positions.put(session.id(), normalize(session.positionX(), session.positionY(), roomX, roomY));
    }

    public synchronized Map<String, NormalizedPosition> snapshotNormalizedPositions() {
        return new LinkedHashMap<>(positions);
    }

    /**
     * Replaces every kept position. A panel left out of the map is placed where it next asks to be.
     */
    public synchronized void loadNormalizedPositions(Map<String, NormalizedPosition> loaded) {
        positions.clear();
        positions.putAll(loaded);
    }

    private static class_1041 window() {
        class_310 client = class_310.method_1551();
        return client == null ? null : client.method_22683();
    }

    private static NormalizedPosition normalize(float x, float y, float roomX, float roomY) {
        return new NormalizedPosition(roomX <= 0f ? 0f : clamp01(x / roomX), roomY <= 0f ? 0f : clamp01(y / roomY));
    }

    private static float clamp01(float value) {
        return Float.isFinite(value) ? Math.max(0f, Math.min(1f, value)) : 0f;
    }

    /**
     * The place one frame of a panel is drawn at, in framebuffer pixels.
     */
    @Environment(EnvType.CLIENT)
    public record DragSession(String id, float positionX, float positionY, float width, float height) {
    }

    @Environment(EnvType.CLIENT)
    public record NormalizedPosition(float x, float y) {
    }
}
