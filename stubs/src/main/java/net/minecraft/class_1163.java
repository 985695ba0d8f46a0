/** Stand-in for Minecraft's BiomeColors (class_1163): the tint of grass, foliage and water at a place; here every place has the plains colours. */
package net.minecraft;

public final class class_1163 {
    private class_1163() {
    }

    public static int method_4962(class_1920 world, class_2338 pos) { return 0xFF91BD59; }
    public static int method_4966(class_1920 world, class_2338 pos) { return 0xFF77AB2F; }
    public static int method_4961(class_1920 world, class_2338 pos) { return 0xFF3F76E4; }
}
