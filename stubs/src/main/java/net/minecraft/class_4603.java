/** Stand-in for Minecraft's InGameOverlayRenderer (class_4603): only the members the mod calls. */
package net.minecraft;

public class class_4603 {
    public static void method_23069(class_310 arg0, class_4587 arg1, class_4597 arg2) {}
    public static void method_23070(class_4587 arg0, class_4597 arg1) {}
}
