/** Stand-in for Minecraft's BlockRenderView (class_1920): a world as chunk meshing reads it. */
package net.minecraft;

public interface class_1920 extends class_1922 {
}
