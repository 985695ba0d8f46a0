/*
 * Packs and blends 32-bit ARGB ints with shifts and masks, clamping every fraction to 0..1 first.
 */
package pub.aesthetic.render.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * ARGB colour helpers; alpha sits in the top byte.
 */
@Environment(EnvType.CLIENT)
public final class Color {
    private Color() {
    }

    /**
     * The RGB of the given colour (any alpha it carries is dropped) with the given alpha 0..1, rounded:
     * 0.45 gives 115.
     */
    public static int getRGB(int rgb, double alpha) {
        // An alpha above 1 gives 255 and one below 0 gives 0.
        int a = (int) Math.round(Math.max(0.0, Math.min(1.0, alpha)) * 255.0);
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Scales the colour's own alpha by a factor 0..1.
     */
    public static int modulateAlpha(int argb, float factor) {
        // >>> keeps the alpha unsigned, so 0xFF reads as 255 and not -1; an alpha of 128 with
        // factor 0.5 gives 64.
        int a = Math.round((argb >>> 24) * Math.max(0f, Math.min(1f, factor)));
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /**
     * Blends every channel, alpha included, a fraction t (0..1) of the way from one colour to the other.
     */
    public static int lerp(int fromArgb, int toArgb, float t) {
        float f = Math.max(0f, Math.min(1f, t));
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = (fromArgb >>> shift) & 0xFF;
            int to = (toArgb >>> shift) & 0xFF;
            // Each channel stays within 0..255, so shifting it back never spills into the next
            // one; 0x00 to 0xFF at t 0.5 rounds 127.5 to 128.
            result |= Math.round(from + (to - from) * f) << shift;
        }
        return result;
    }
}
