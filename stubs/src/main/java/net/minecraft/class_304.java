/** Stand-in for Minecraft's KeyBinding (class_304): a game key with its bound key code and pressed state. */
package net.minecraft;

public class class_304 {
    private final int keyCode;
    private boolean pressed;

    public class_304(int keyCode) {
        this.keyCode = keyCode;
    }

    /**
     * Ignores scanCode and the key's input type, both of which Minecraft's matchesKey checks.
     */
    public boolean method_1417(int keyCode, int scanCode) { return this.keyCode == keyCode; }
    public boolean method_1434() { return pressed; }
    public void method_23481(boolean pressed) { this.pressed = pressed; }
}
