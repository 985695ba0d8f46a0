/** Stand-in for Minecraft's InactivityFpsLimiter (class_9919): only the mod's mixin target. */
package net.minecraft;

public class class_9919 {
}
