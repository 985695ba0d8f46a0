package pub.aesthetic.event.input;

import org.lwjgl.glfw.GLFW;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.event.CancellableEvent;

/**
 * A mouse button event from the game's mouse, with the cursor position in window coordinates.
 */
@Environment(EnvType.CLIENT)
public final class MouseButtonEvent extends CancellableEvent {
    private final long window;
    private final int button;
    private final int action;
    private final int modifiers;
    private final double cursorX;
    private final double cursorY;

    public MouseButtonEvent(long window, int button, int action, int modifiers, double cursorX, double cursorY) {
        this.window = window;
        this.button = button;
        this.action = action;
        this.modifiers = modifiers;
        this.cursorX = cursorX;
        this.cursorY = cursorY;
    }

    public long window() {
        return window;
    }

    public int button() {
        return button;
    }

    public int action() {
        return action;
    }

    public int modifiers() {
        return modifiers;
    }

    public boolean isPress() {
        return action == GLFW.GLFW_PRESS;
    }

    public double cursorX() {
        return cursorX;
    }

    public double cursorY() {
        return cursorY;
    }
}
