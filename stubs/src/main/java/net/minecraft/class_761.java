/** Stand-in for Minecraft's WorldRenderer (class_761): draws nothing, as there is no GPU. */
package net.minecraft;

public class class_761 {
    /** Reloads the world's chunk meshes (none are kept here). */
    public void method_3279() {}
}
