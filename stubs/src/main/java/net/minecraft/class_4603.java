/** Stand-in for Minecraft's InGameOverlayRenderer (class_4603): only the mod's mixin target. */
package net.minecraft;

public class class_4603 {
}
