/** Stand-in for Minecraft's EntityRenderer (class_897): only the mod's mixin target. */
package net.minecraft;

public class class_897 {
}
