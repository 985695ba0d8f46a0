/** Stand-in for Minecraft's InactivityFpsLimiter (class_9919): only the members the mod calls. */
package net.minecraft;

public class class_9919 {
    public int field_52732;
    public int method_61937() { return 0; }
}
