/*
 * A cancellable mouse button event that keeps only the button, the action and the cursor position.
 * PanelComponent's click handling works on the same values: button, cursor x and y.
 */
package pub.aesthetic.event.input;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.CancellableEvent;

/**
 * A mouse button event from the game's mouse, with the cursor position in window coordinates.
 */
@Environment(EnvType.CLIENT)
public final class MouseButtonEvent extends CancellableEvent {
    /**
     * A GLFW mouse button index such as GLFW_MOUSE_BUTTON_LEFT.
     */
    private final int button;
    private final int action;
    private final double cursorX;
    private final double cursorY;

    public MouseButtonEvent(long window, int button, int action, int modifiers, double cursorX, double cursorY) {
        this.button = button;
        this.action = action;
        this.cursorX = cursorX;
        this.cursorY = cursorY;
    }

    public int button() {
        return button;
    }

    /**
     * True only for GLFW_PRESS, so a release reads as false.
     */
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
