/** Stand-in for Minecraft's ObjectAllocator (class_9922): hands out the frame's render targets; nothing here allocates. */
package net.minecraft;

public interface class_9922 {
}
