/** Stand-in for Minecraft's RenderTickCounter (class_9779), an interface: the frame's progress into the next tick. */
package net.minecraft;

public interface class_9779 {
    float method_60637(boolean ignoreFreeze);
}
