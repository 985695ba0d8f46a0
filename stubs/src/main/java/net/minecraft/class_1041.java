/** Stand-in for Minecraft's Window (class_1041): a real GLFW window, opened on GLFW's null platform so no display is needed; shown and so focused, as the game's is, so GLFW keeps a cursor position set on it. */
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_1041 {
    private final long handle;

    public class_1041(int width, int height) {
        if (GLFW.glfwGetPlatform() == 0) {
            GLFW.glfwInitHint(GLFW.GLFW_PLATFORM, GLFW.GLFW_PLATFORM_NULL);
            if (!GLFW.glfwInit()) {
                throw new IllegalStateException("GLFW could not start on its null platform");
            }
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_TRUE);
        this.handle = GLFW.glfwCreateWindow(width, height, "Aesthetic", 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("GLFW could not open a window");
        }
    }

    public long method_4490() { return handle; }
    public int method_4489() { return size()[0]; }
    public int method_4506() { return size()[1]; }

    /** getScaleFactor: the GUI scale on "auto", the largest that leaves at least 320x240 GUI units. */
    public int method_4495() {
        // Always the auto scale, whereas the game's Window returns the scale last set from the GUI
        // Scale option.
        int[] size = size();
        return Math.max(1, Math.min(size[0] / 320, size[1] / 240));
    }

    private int[] size() {
        int[] width = new int[1];
        int[] height = new int[1];
        GLFW.glfwGetFramebufferSize(handle, width, height);
        return new int[] {width[0], height[0]};
    }
}
