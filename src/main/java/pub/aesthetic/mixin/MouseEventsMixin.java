/*
 * Publishes mouse button, scroll, per-frame movement and cursor-lock events from the head of the
 * game's mouse handler. Each hook builds an event and publishes it synchronously, then reads
 * isCancelled. A subscriber that cancels stops the game's own handling for that input. Button and
 * scroll events also carry the cursor position at the moment of the input.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.input.CursorLockEvent;
import pub.aesthetic.event.input.MouseButtonEvent;
import pub.aesthetic.event.input.MouseScrollEvent;
import pub.aesthetic.event.input.MouseUpdateEvent;

/**
 * Publishes the game mouse's input before the game handles it; a cancelled event stops the game's
 * handling. Cursor positions are GLFW's, in window coordinates, as the menu expects.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class MouseEventsMixin {

    @Inject(method = "onMouseButton", at = @At("HEAD"), cancellable = true)
    private void aesthetic$publishMouseButton(long window, int button, int action, int mods, CallbackInfo ci) {
        // LWJGL's glfwGetCursorPos writes into the first element of each array, so one-element
        // arrays are enough to receive the double coordinates.
        double[] x = new double[1];
        double[] y = new double[1];
        GLFW.glfwGetCursorPos(window, x, y);
        // The raw GLFW button, action and modifier values are passed through unchanged, so
        // subscribers compare them against GLFW constants.
        MouseButtonEvent event = new MouseButtonEvent(window, button, action, mods, x[0], y[0]);
        Events.MOUSE_BUTTON.publish(event);
        if (event.isCancelled()) {
            ci.cancel();
        }
    }

    @Inject(method = "onMouseScroll", at = @At("HEAD"), cancellable = true)
    private void aesthetic$publishMouseScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        double[] x = new double[1];
        double[] y = new double[1];
        GLFW.glfwGetCursorPos(window, x, y);
        // The cursor position comes before the scroll amounts, which is the reverse of the hook's
        // parameter order.
        MouseScrollEvent event = new MouseScrollEvent(window, x[0], y[0], horizontal, vertical);
        Events.MOUSE_SCROLL.publish(event);
        if (event.isCancelled()) {
            ci.cancel();
        }
    }

    /**
     * Cancelling the per-frame update keeps the camera still while the menu or the bind popup has
     * the mouse.
     */
    @Inject(method = "updateMouse", at = @At("HEAD"), cancellable = true)
    private void aesthetic$publishMouseUpdate(double timeDelta, CallbackInfo ci) {
        // The event carries only the client. The time delta is not forwarded.
        MouseUpdateEvent event = new MouseUpdateEvent(class_310.method_1551());
        Events.MOUSE_UPDATE.publish(event);
        if (event.isCancelled()) {
            ci.cancel();
        }
    }

    @Inject(method = "lockCursor", at = @At("HEAD"), cancellable = true)
    private void aesthetic$publishCursorLock(CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // The event receives the client together with the value of method_4490 on the client's
        // method_22683.
        CursorLockEvent event = new CursorLockEvent(client, client.method_22683().method_4490());
        Events.CURSOR_LOCK.publish(event);
        // A cancelled lock leaves the cursor free, so the menu can keep using it.
        if (event.isCancelled()) {
            ci.cancel();
        }
    }
}
