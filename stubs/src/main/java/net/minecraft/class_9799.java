/** Stand-in for Minecraft's BufferAllocator (class_9799): the memory vertices are written to; only its size here, as the stand-in's vertex lists grow as needed. */
package net.minecraft;

public class class_9799 {
    public class_9799(int size) {
    }
}
