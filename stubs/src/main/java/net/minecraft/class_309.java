/** Stand-in for Minecraft's Keyboard (class_309): the clipboard is a plain string; keys press the game's key bindings; the mod's keyboard hook runs first, as the game's mixin would. */
package net.minecraft;

import net.fabricmc.loader.launch.AppliedMixins;
import org.lwjgl.glfw.GLFW;
import pub.aesthetic.mixin.KeyboardMixin;

public class class_309 {
    private static final KeyboardMixin HOOK = new KeyboardMixin();
    public String clipboard = "";
    /**
     * Keeps the text in this field, where Minecraft's Keyboard passes it to the GLFW system
     * clipboard.
     */
    public void method_1455(String text) { clipboard = text; }
    public String method_1460() { return clipboard; }

    /** A key event the game takes: presses (only with no screen open) and releases the options' key bindings on that key. */
    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        if (AppliedMixins.inject(KeyboardMixin.class, HOOK, "aesthetic$handleMenuKeyEvent", "onKey", window, key, scancode, action, modifiers)) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_315 options = client.field_1690;
        for (class_304 binding : new class_304[] {options.field_1894, options.field_1913, options.field_1881, options.field_1849,
                options.field_1832, options.field_1867, options.field_1869}) {
            if (binding.method_1417(key, scancode) && (action == GLFW.GLFW_RELEASE || client.field_1755 == null)) {
                binding.method_23481(action != GLFW.GLFW_RELEASE);
            }
        }
    }
}
