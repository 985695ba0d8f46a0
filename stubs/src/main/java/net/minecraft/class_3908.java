/** Stand-in for Minecraft's NamedScreenHandlerFactory (class_3908): only the members the mod calls. */
package net.minecraft;

public interface class_3908 {
}
