/** Stand-in for Minecraft's TextFieldWidget (class_342): only the members the mod calls. */
package net.minecraft;

public class class_342 {
    public void method_1867(String text) {}
    public boolean method_25400(char chr, int modifiers) { return false; }
}
