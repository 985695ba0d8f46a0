/** Stand-in for Minecraft's MathHelper (class_3532): τ, radians per degree, clamp and lerp. */
package net.minecraft;

public final class class_3532 {
    public static final float field_29846 = (float) (Math.PI * 2.0);
    public static final float field_29847 = (float) (Math.PI / 180.0);

    private class_3532() {
    }

    public static double method_15350(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
    public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }
    public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }
}
