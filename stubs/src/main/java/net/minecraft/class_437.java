/** Stand-in for Minecraft's Screen (class_437): a titled screen; modifier keys are read from the keyboard state. */
package net.minecraft;

public class class_437 {
    public static boolean shiftDown;
    public static boolean controlDown;
    protected final class_2561 title;

    public class_437(class_2561 title) {
        this.title = title;
    }

    public class_2561 getTitle() { return title; }
    public static boolean method_25441() { return controlDown; }
    public static boolean method_25442() { return shiftDown; }
}
