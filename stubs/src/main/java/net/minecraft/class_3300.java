/** Stand-in for Minecraft's ResourceManager (class_3300): only the members the mod calls. */
package net.minecraft;

public interface class_3300 {
}
