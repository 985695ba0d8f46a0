/*
 * An immutable, cancellable key event. Subscribers call cancel() to stop later subscribers, and
 * the javadoc says the game's own handling is skipped too.
 */
package pub.aesthetic.event.input;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.event.CancellableEvent;

/**
 * A key event from the game's keyboard, published before the game handles it (GLFW key, scancode,
 * action and modifiers).
 */
@Environment(EnvType.CLIENT)
public final class KeyInputEvent extends CancellableEvent {
    private final long window;
    private final int key;
    private final int scancode;
    /**
     * A GLFW action code: GLFW_PRESS, GLFW_RELEASE or GLFW_REPEAT.
     */
    private final int action;
    /**
     * A GLFW modifier bit mask (GLFW_MOD_SHIFT, GLFW_MOD_CONTROL and so on), where 0 means no
     * modifier.
     */
    private final int modifiers;

    public KeyInputEvent(long window, int key, int scancode, int action, int modifiers) {
        this.window = window;
        this.key = key;
        this.scancode = scancode;
        this.action = action;
        this.modifiers = modifiers;
    }

    public long window() {
        return window;
    }

    public int key() {
        return key;
    }

    public int scancode() {
        return scancode;
    }

    public int action() {
        return action;
    }

    public int modifiers() {
        return modifiers;
    }
}
