/** Stand-in for Minecraft's EntityRenderDispatcher (class_898): only the mod's accessor target. */
package net.minecraft;

public class class_898 {
}
