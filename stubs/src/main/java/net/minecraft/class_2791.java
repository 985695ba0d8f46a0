/** Stand-in for Minecraft's Chunk (class_2791): only the members the mod calls. */
package net.minecraft;

public class class_2791 {
}
