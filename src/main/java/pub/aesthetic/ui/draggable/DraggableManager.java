/*
 * Works as a per-frame loop. Each RENDER start empties frameSessions; each panel then calls
 * beginDrag for its pixel place and endDrag when done, and the recorded sessions serve as hit
 * boxes for the next press. A hit stores draggedId and the grab offset, and from then on beginDrag
 * moves that panel to the cursor read from GLFW, until a release or the closing of the chat
 * screen. Shared fields are touched only under this object's monitor.
 */
package pub.aesthetic.ui.draggable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_408;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.config.ConfigManager;
import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.input.MouseButtonEvent;

/**
 * Keeps where each HUD panel sits, by panel id. A position is kept normalised against the room the
 * game window's framebuffer leaves beside the panel (its size less the panel's), so 0 is the left
 * or top edge and 1 the right or bottom edge. A panel therefore keeps its place and stays on screen
 * when the window size changes, and configs carry positions as values from 0 to 1. While the chat
 * screen is open, a left press on a panel drawn in the last frame drags it: the panel follows the
 * cursor until the release, and the place it is left at is saved in the active config.
 */
@Environment(EnvType.CLIENT)
public final class DraggableManager {
    private static final DraggableManager INSTANCE = new DraggableManager();

    /**
     * Guarded by this.
     */
    private final Map<String, NormalizedPosition> positions = new LinkedHashMap<>();
    /**
     * The sessions of the frame being drawn, or of the last one between frames, in draw order.
     */
    private final List<DragSession> frameSessions = new ArrayList<>();
    /**
     * Cursor minus the panel's top-left at the press, in framebuffer pixels, so the grabbed point
     * stays under the cursor while dragging.
     */
    private String draggedId;
    private float grabOffsetX;
    private float grabOffsetY;
    private EventBus.EventSubscription mouseSubscription;

    private DraggableManager() {
    }

    public static DraggableManager getInstance() {
        return INSTANCE;
    }

    /**
     * Subscribes once: a frame starts with the lowest RENDER priority, which runs before any panel
     * draws, and presses come after the menu has had them.
     */
    public synchronized void initialize() {
        if (mouseSubscription == null) {
            Events.RENDER.subscribe(event -> clearFrame(), Integer.MIN_VALUE);
            mouseSubscription = Events.MOUSE_BUTTON.subscribe(this::handleMouseButton);
        }
    }

    private synchronized void clearFrame() {
        frameSessions.clear();
    }

    /**
     * The topmost panel under a left press takes it; the release ends the drag and saves.
     */
    private void handleMouseButton(MouseButtonEvent event) {
        if (event.button() != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return;
        }
        // Any left release ends a drag, wherever the cursor is. Only a release that ended one asks
        // for a save, and notifyConfigChanged runs after the lock is left.
        if (!event.isPress()) {
            boolean released;
            synchronized (this) {
                released = draggedId != null;
                draggedId = null;
            }
            if (released) {
                ConfigManager.getInstance().notifyConfigChanged();
            }
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null || !(client.field_1755 instanceof class_408)) {
            return;
        }
        float[] cursor = cursor(event.cursorX(), event.cursorY());
        synchronized (this) {
            // Walks back from the last drawn session, the one on top. Edges count as hits, so a
            // panel at x 10 with width 100 takes presses from 10 to 110.
            for (int i = frameSessions.size() - 1; i >= 0; i--) {
                DragSession session = frameSessions.get(i);
                if (cursor[0] >= session.positionX() && cursor[0] <= session.positionX() + session.width()
                        && cursor[1] >= session.positionY() && cursor[1] <= session.positionY() + session.height()) {
                    draggedId = session.id();
                    grabOffsetX = cursor[0] - session.positionX();
                    grabOffsetY = cursor[1] - session.positionY();
                    event.cancel();
                    return;
                }
            }
        }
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
            // This session is not recorded, so it cannot be pressed, and no position is kept for
            // it.
            return new DragSession(id, x, y, width, height);
        }
        // A panel wider or taller than the framebuffer gets room 0, which normalize turns into
        // position 0. A framebuffer 1920 wide with a panel of 200 gives room 1720.
        float roomX = Math.max(0f, window.method_4489() - width);
        float roomY = Math.max(0f, window.method_4506() - height);
        // Only a first sighting uses x and y: x 860 with room 1720 stores 0.5, and later calls
        // ignore them.
        NormalizedPosition position = positions.computeIfAbsent(id, key -> normalize(x, y, roomX, roomY));
        if (id.equals(draggedId)) {
            // The drag ends without a release once the chat screen is gone.
            class_310 client = class_310.method_1551();
            if (client.field_1755 instanceof class_408) {
                // Read every frame of the drag rather than taken from events, then scaled to
                // framebuffer pixels. normalize clamps, so the panel cannot leave the screen:
                // cursor 500 with grab offset 20 gives x 480, stored as 480 / 1720.
                double[] cursorX = new double[1];
                double[] cursorY = new double[1];
                GLFW.glfwGetCursorPos(window.method_4490(), cursorX, cursorY);
                float[] cursor = cursor(cursorX[0], cursorY[0]);
                position = normalize(cursor[0] - grabOffsetX, cursor[1] - grabOffsetY, roomX, roomY);
                // Kept every frame so the drag carries on; the save itself waits for the release.
                positions.put(id, position);
            } else {
                draggedId = null;
            }
        }
        // Back to pixels against the current room: 0.5 of 1720 is 860, and after a resize that
        // leaves room 1000 it is 500.
        DragSession session = new DragSession(id, position.x() * roomX, position.y() * roomY, width, height);
        frameSessions.add(session);
        return session;
    }

    /**
     * Closes a session and keeps the position it ends at.
     */
    public synchronized void endDrag(DragSession session) {
        // Stores the fraction against the window's size now, so it comes back as the same fraction
        // when the size has not changed since beginDrag.
        class_1041 window = window();
        if (session == null || window == null) {
            return;
        }
        float roomX = Math.max(0f, window.method_4489() - session.width());
        float roomY = Math.max(0f, window.method_4506() - session.height());
        positions.put(session.id(), normalize(session.positionX(), session.positionY(), roomX, roomY));
    }

    /**
     * A copy, so callers can iterate it without holding the lock; the positions are immutable
     * records.
     */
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

    /**
     * Window coordinates to framebuffer pixels, by the framebuffer's size over the window's.
     */
    private static float[] cursor(double x, double y) {
        // A framebuffer of 2560 for a window of 1280 gives scale 2, so cursor x 100 becomes 200.
        // Math.max(1, ...) avoids dividing by zero for a window of size 0; without a window the
        // scale stays 1.
        class_1041 window = window();
        float scaleX = 1f;
        float scaleY = 1f;
        if (window != null) {
            int[] windowWidth = new int[1];
            int[] windowHeight = new int[1];
            GLFW.glfwGetWindowSize(window.method_4490(), windowWidth, windowHeight);
            scaleX = (float) window.method_4489() / Math.max(1, windowWidth[0]);
            scaleY = (float) window.method_4506() / Math.max(1, windowHeight[0]);
        }
        return new float[] {(float) x * scaleX, (float) y * scaleY};
    }

    private static class_1041 window() {
        class_310 client = class_310.method_1551();
        return client == null ? null : client.method_22683();
    }

    private static NormalizedPosition normalize(float x, float y, float roomX, float roomY) {
        // Zero room gives 0, and clamp01 turns NaN or infinity into 0. x -50 gives 0, and x 2000
        // over room 1720 gives 1.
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
