/** Stand-in for Minecraft's MutableWorldProperties (class_5269): only the members the mod calls. */
package net.minecraft;

public interface class_5269 {
}
