/** Stand-in for Minecraft's Screen (class_437): a screen; whether Shift and Control are held is plain state that a run or a test sets. */
package net.minecraft;

public class class_437 {
    public static boolean shiftDown;
    public static boolean controlDown;

    public class_437(class_2561 title) {
    }

    /**
     * Reads the set flags; Minecraft's polls the keyboard.
     */
    public static boolean method_25441() { return controlDown; }
    public static boolean method_25442() { return shiftDown; }
}
