/** Stand-in for Minecraft's Mouse (class_312): locks and frees the cursor of the game window and takes its buttons, scrolls and updates; the mod's cursorLocked accessor is applied here and its mouse hooks run at the start of each method, as the game's mixins would. */
package net.minecraft;

import net.fabricmc.loader.launch.AppliedMixins;
import org.lwjgl.glfw.GLFW;
import pub.aesthetic.mixin.MouseAccessor;
import pub.aesthetic.mixin.MouseEventsMixin;
import pub.aesthetic.mixin.MouseSoundsMixin;

public class class_312 {
    private static final MouseEventsMixin EVENTS = new MouseEventsMixin();
    private static final MouseSoundsMixin SOUNDS = new MouseSoundsMixin() { };
    private final class_310 client;
    public boolean field_1783;

    public class_312(class_310 client) {
        this.client = client;
    }

    /** Locks the cursor to the window, hidden, as in play. */
    public void method_1612() {
        if (AppliedMixins.inject(MouseEventsMixin.class, EVENTS, "aesthetic$publishCursorLock", "lockCursor")) {
            return;
        }
        // Unlike Minecraft's lockCursor, this neither checks for a focused window or an already
        // locked cursor nor recentres the cursor.
        field_1783 = true;
        setCursorMode(GLFW.GLFW_CURSOR_DISABLED);
    }

    /** Frees the cursor, as a screen or the menu needs. */
    public void method_1610() {
        field_1783 = false;
        setCursorMode(GLFW.GLFW_CURSOR_NORMAL);
    }

    /** onMouseButton: with no screen open, a press on the freed cursor locks it again, as clicking into the game does; screens are not modelled. */
    public void method_1601(long window, int button, int action, int mods) {
        if (AppliedMixins.inject(MouseEventsMixin.class, EVENTS, "aesthetic$publishMouseButton", "onMouseButton", window, button, action, mods)
                || AppliedMixins.inject(MouseSoundsMixin.class, SOUNDS, "aesthetic$playMouseSound", "onMouseButton", window, button, action, mods)) {
            return;
        }
        if (action == GLFW.GLFW_PRESS && client.field_1755 == null && !field_1783) {
            method_1612();
        }
    }

    /** onMouseScroll: the game scrolls the open screen or the hotbar, neither modelled here. */
    public void method_1598(long window, double horizontal, double vertical) {
        AppliedMixins.inject(MouseEventsMixin.class, EVENTS, "aesthetic$publishMouseScroll", "onMouseScroll", window, horizontal, vertical);
    }

    /** updateMouse: the game's per-frame mouse update, which turns the camera by the cursor's movement (not modelled). */
    public void method_1606(double timeDelta) {
        AppliedMixins.inject(MouseEventsMixin.class, EVENTS, "aesthetic$publishMouseUpdate", "updateMouse", timeDelta);
    }

    private void setCursorMode(int mode) {
        if (client.method_22683() != null) {
            GLFW.glfwSetInputMode(client.method_22683().method_4490(), GLFW.GLFW_CURSOR, mode);
        }
    }

    /** The game's mouse with the mod's cursorLocked accessor applied (a subclass, as the mod tests for the accessor at run time). */
    public static class Mixed extends class_312 implements MouseAccessor {
        public Mixed(class_310 client) {
            super(client);
        }

        @Override
        public boolean aesthetic$getCursorLocked() {
            return field_1783;
        }
    }
}
