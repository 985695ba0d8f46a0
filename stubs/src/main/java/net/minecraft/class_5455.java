/** Stand-in for Minecraft's DynamicRegistryManager (class_5455): only the members the mod calls. */
package net.minecraft;

public interface class_5455 {
}
