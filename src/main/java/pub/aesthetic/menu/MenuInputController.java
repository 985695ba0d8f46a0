/*
 * Records, when the menu opens, whether the mouse cursor counted as locked, calls method_1610 on
 * the mouse if so, and puts the default GLFW cursor back on the window. On close it calls
 * method_1612 when field_1755 is null and method_1569 is true, then clears the record. The
 * cursorWasLocked flag is the only state, and it passes from handleMenuOpening to
 * handleMenuClosing, so the two are paired in that order. A null client or mouse clears the flag
 * and does nothing else.
 */
package pub.aesthetic.menu;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.mixin.MouseAccessor;

/**
 * Исходное состояние курсора при открытии меню.
 */
@Environment(EnvType.CLIENT)
public final class MenuInputController {

    /**
     * Set by handleMenuOpening and reset to false by every path through handleMenuClosing; also
     * false after an opening that found no client or mouse.
     */
    private boolean cursorWasLocked;

    public MenuInputController() {
        this.cursorWasLocked = false;
    }

    public void handleMenuOpening(class_310 client) {
        if (client == null) {
            this.cursorWasLocked = false;
            return;
        }

        class_312 mouse = client.field_1729;
        if (mouse == null) {
            this.cursorWasLocked = false;
            return;
        }

        // With field_1755 null the cursor counts as locked without asking the mouse; otherwise the
        // flag is read through MouseAccessor.
        if (client.field_1755 == null) {
            this.cursorWasLocked = true;
        } else {
            this.cursorWasLocked = isCursorLocked(mouse);
        }

        if (this.cursorWasLocked) {
            mouse.method_1610();
        }

        // A cursor handle of 0L makes GLFW show the default system cursor on this window.
        GLFW.glfwSetCursor(client.method_22683().method_4490(), 0L);
    }

    public void handleMenuClosing(class_310 client) {
        if (client == null) {
            this.cursorWasLocked = false;
            return;
        }

        class_312 mouse = client.field_1729;
        if (mouse == null) {
            this.cursorWasLocked = false;
            return;
        }

        if (client.field_1755 == null && client.method_1569()) {
            mouse.method_1612();
        } else if (this.cursorWasLocked && client.field_1755 == null && client.method_1569()) {
            mouse.method_1612();
        }

        this.cursorWasLocked = false;
    }

    /**
     * Unlike handleMenuOpening this also requires a non-null method_22683() and leaves
     * cursorWasLocked alone, so it can be repeated to reapply the cursor.
     */
    public void ensureCursorVisible(class_310 client) {
        if (client == null || client.method_22683() == null) {
            return;
        }

        if (MenuManager.isMenuOpen()) {
            GLFW.glfwSetCursor(client.method_22683().method_4490(), 0L);
            if (client.field_1729 != null) {
                client.field_1729.method_1610();
            }
        }
    }

    /**
     * A mouse that does not implement MouseAccessor is reported as unlocked.
     */
    private boolean isCursorLocked(class_312 mouse) {
        if (mouse instanceof MouseAccessor accessor) {
            return accessor.aesthetic$getCursorLocked();
        }
        return false;
    }
}
