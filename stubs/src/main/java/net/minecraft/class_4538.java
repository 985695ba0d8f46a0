/** Stand-in for Minecraft's WorldView (class_4538). */
package net.minecraft;

public interface class_4538 extends class_1922 {
    class_2791 method_8392(int chunkX, int chunkZ);
}
