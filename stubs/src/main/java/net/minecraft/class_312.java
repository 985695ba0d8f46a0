/** Stand-in for Minecraft's Mouse (class_312): locks and frees the cursor of the game window; the mod's cursorLocked accessor is applied here as the game's mixin would. */
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import pub.aesthetic.mixin.MouseAccessor;

public class class_312 {
    private final class_310 client;
    public boolean field_1783;

    public class_312(class_310 client) {
        this.client = client;
    }

    /** A mouse button event from the window; the mod hooks its start. */
    public void method_1601(long window, int button, int action, int mods) {}

    /** Locks the cursor to the window, hidden, as in play. */
    public void method_1612() {
        field_1783 = true;
        setCursorMode(GLFW.GLFW_CURSOR_DISABLED);
    }

    /** Frees the cursor, as a screen or the menu needs. */
    public void method_1610() {
        field_1783 = false;
        setCursorMode(GLFW.GLFW_CURSOR_NORMAL);
    }

    private void setCursorMode(int mode) {
        if (client.method_22683() != null) {
            GLFW.glfwSetInputMode(client.method_22683().method_4490(), GLFW.GLFW_CURSOR, mode);
        }
    }

    /** The game's mouse as the mod's mixins leave it: with the cursorLocked accessor. */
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
