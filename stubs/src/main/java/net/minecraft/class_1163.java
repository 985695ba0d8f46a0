/** Stand-in for Minecraft's BiomeColors (class_1163): only the mod's mixin target. */
package net.minecraft;

public final class class_1163 {
    private class_1163() {
    }
}
