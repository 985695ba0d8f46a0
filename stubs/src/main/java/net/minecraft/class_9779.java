/** Stand-in for Minecraft's RenderTickCounter (class_9779): the frame's progress into the next tick. */
package net.minecraft;

public class class_9779 {
    public float tickProgress = 1.0F;

    public float method_60637(boolean ignoreFreeze) { return tickProgress; }
}
