/** Stand-in for Minecraft's Slot (class_1735): a container slot with its id, its stack and whether it is enabled, as plain state. */
package net.minecraft;

public class class_1735 {
    public int field_7874;
    public class_1799 stack = class_1799.EMPTY;
    public boolean enabled = true;

    public class_1799 method_7677() { return stack; }
    public boolean method_7681() { return !stack.method_7960(); }
    public boolean method_7682() { return enabled; }
}
