/** Stand-in for Minecraft's HeldItemRenderer (class_759): only the mod's mixin target. */
package net.minecraft;

public class class_759 {
}
