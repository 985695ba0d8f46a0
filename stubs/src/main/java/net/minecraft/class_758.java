/** Stand-in for Minecraft's FogRenderer (class_758): only the mod's mixin target. */
package net.minecraft;

public class class_758 {
}
