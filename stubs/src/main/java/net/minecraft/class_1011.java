/** Stand-in for Minecraft's NativeImage (class_1011): an image in memory, one packed colour per pixel. */
package net.minecraft;

public class class_1011 {
    public final int width;
    public final int height;
    public final int[] pixels;

    public class_1011(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /**
     * No bounds check here: an x past the width lands in the next row, while the game's
     * NativeImage throws for a pixel outside the image.
     */
    public void method_4305(int x, int y, int color) { pixels[y * width + x] = color; }
}
