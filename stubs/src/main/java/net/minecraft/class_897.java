/** Stand-in for Minecraft's EntityRenderer (class_897): only the members the mod calls. */
package net.minecraft;

public class class_897 {
    public void method_3926(class_10017 arg0, class_2561 arg1, class_4587 arg2, class_4597 arg3, int arg4) {}
}
