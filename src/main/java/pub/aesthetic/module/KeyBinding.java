/*
 * Holds a module's key code and binding mode together with the values it was built with, so they
 * can be restored later. Constructors and setters run key codes through the same validation, and a
 * null mode becomes TOGGLE. The setters call the config manager only when the stored value
 * actually changes, so writing the current value again sends no notification.
 */
package pub.aesthetic.module;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.config.ConfigManager;
import pub.aesthetic.module.bind.BindingMode;

/**
 * Key binding data that stores key and mode information for a module.
 */
@Environment(EnvType.CLIENT)
public final class KeyBinding {
    /**
     * Captured once after the same validation as keyCode, so resetToDefault can only ever write a
     * key that passes validation.
     */
    private final int defaultKeyCode;
    private final BindingMode defaultMode;
    private int keyCode;
    private BindingMode mode;

    /**
     * Starts unbound: GLFW_KEY_UNKNOWN passes validation as the no-key value.
     */
    public KeyBinding() {
        this(GLFW.GLFW_KEY_UNKNOWN, BindingMode.TOGGLE);
    }

    public KeyBinding(int keyCode) {
        this(keyCode, BindingMode.TOGGLE);
    }

    public KeyBinding(int keyCode, BindingMode mode) {
        BindingMode resolvedMode = mode == null ? BindingMode.TOGGLE : mode;
        int validatedKeyCode = validateKeyCode(keyCode);
        this.defaultMode = resolvedMode;
        this.defaultKeyCode = validatedKeyCode;
        this.mode = resolvedMode;
        this.keyCode = validatedKeyCode;
    }

    public int getKeyCode() {
        return this.keyCode;
    }

    public void setKeyCode(int keyCode) {
        int validated = validateKeyCode(keyCode);
        // The comparison uses the validated value, so re-setting the current key returns early
        // without notifying.
        if (this.keyCode == validated) {
            return;
        }
        this.keyCode = validated;
        ConfigManager.getInstance().notifyConfigChanged();
    }

    public BindingMode getMode() {
        return this.mode;
    }

    public void setMode(BindingMode mode) {
        BindingMode resolved = mode == null ? BindingMode.TOGGLE : mode;
        if (resolved == this.mode) {
            return;
        }
        this.mode = resolved;
        ConfigManager.getInstance().notifyConfigChanged();
    }

    public void resetToDefault() {
        // Each setter does its own change check, so a reset may notify zero, one or two times,
        // with the mode written before the key.
        setMode(defaultMode);
        setKeyCode(defaultKeyCode);
    }

    private static int validateKeyCode(int keyCode) {
        // Accepts GLFW_KEY_UNKNOWN (-1) or GLFW_KEY_SPACE (32) through GLFW_KEY_LAST (348)
        // inclusive; for example 0 or 31 falls in the gap and throws.
        if (keyCode == GLFW.GLFW_KEY_UNKNOWN || (keyCode >= GLFW.GLFW_KEY_SPACE && keyCode <= GLFW.GLFW_KEY_LAST)) {
            return keyCode;
        }
        throw new IllegalArgumentException(
            "keyCode must be GLFW.GLFW_KEY_UNKNOWN or between GLFW.GLFW_KEY_SPACE and GLFW.GLFW_KEY_LAST, got " +
            keyCode
        );
    }
}
