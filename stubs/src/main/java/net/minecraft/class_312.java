/** Stand-in for Minecraft's Mouse (class_312): locks and frees the cursor of the game window and takes its buttons, scrolls and updates; the mod's cursorLocked accessor and mouse hooks are applied here as the game's mixins would. */
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.input.CursorLockEvent;
import pub.aesthetic.event.input.MouseButtonEvent;
import pub.aesthetic.event.input.MouseScrollEvent;
import pub.aesthetic.event.input.MouseUpdateEvent;
import pub.aesthetic.mixin.MouseAccessor;

public class class_312 {
    private final class_310 client;
    public boolean field_1783;

    public class_312(class_310 client) {
        this.client = client;
    }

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

    /** onMouseButton: with no screen open, a press on the freed cursor locks it again, as clicking into the game does; screens are not modelled. */
    public void method_1601(long window, int button, int action, int mods) {
        if (action == GLFW.GLFW_PRESS && client.field_1755 == null && !field_1783) {
            method_1612();
        }
    }

    /** onMouseScroll: the game scrolls the open screen or the hotbar, neither modelled here. */
    public void method_1598(long window, double horizontal, double vertical) {}

    /** updateMouse: the game's per-frame mouse update, which turns the camera by the cursor's movement (not modelled). */
    public void method_1606() {}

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

        /** The mod's mouse hooks: each publishes its event first and a cancelled event stops the game's handling. */
        @Override
        public void method_1612() {
            class_310 game = class_310.method_1551();
            long window = game == null || game.method_22683() == null ? 0L : game.method_22683().method_4490();
            CursorLockEvent event = new CursorLockEvent(game, window);
            Events.CURSOR_LOCK.publish(event);
            if (!event.isCancelled()) {
                super.method_1612();
            }
        }

        @Override
        public void method_1601(long window, int button, int action, int mods) {
            double[] x = new double[1];
            double[] y = new double[1];
            GLFW.glfwGetCursorPos(window, x, y);
            MouseButtonEvent event = new MouseButtonEvent(window, button, action, mods, x[0], y[0]);
            Events.MOUSE_BUTTON.publish(event);
            if (!event.isCancelled()) {
                super.method_1601(window, button, action, mods);
            }
        }

        @Override
        public void method_1598(long window, double horizontal, double vertical) {
            double[] x = new double[1];
            double[] y = new double[1];
            GLFW.glfwGetCursorPos(window, x, y);
            MouseScrollEvent event = new MouseScrollEvent(window, x[0], y[0], horizontal, vertical);
            Events.MOUSE_SCROLL.publish(event);
            if (!event.isCancelled()) {
                super.method_1598(window, horizontal, vertical);
            }
        }

        @Override
        public void method_1606() {
            MouseUpdateEvent event = new MouseUpdateEvent(class_310.method_1551());
            Events.MOUSE_UPDATE.publish(event);
            if (!event.isCancelled()) {
                super.method_1606();
            }
        }
    }
}
