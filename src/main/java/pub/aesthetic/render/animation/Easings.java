/*
 * Defines a shared easing curve and the functional interface every curve implements, mapping a
 * progress value to an eased one.
 */
package pub.aesthetic.render.animation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Easing curves over a progress from 0 to 1.
 */
@Environment(EnvType.CLIENT)
public final class Easings {
    /**
     * Slow at both ends; progress outside 0..1 is clamped first, so an overshoot is not shown.
     */
    public static final Easing SMOOTH_STEP = t -> {
        float x = Math.max(0f, Math.min(1f, t));
        // The curve is 3x² − 2x³. At 0.25 it gives 0.0625 * 2.5 = 0.15625, and at 0.5 exactly 0.5.
        return x * x * (3f - 2f * x);
    };

    private Easings() {
    }

    @Environment(EnvType.CLIENT)
    @FunctionalInterface
    public interface Easing {
        float apply(float progress);
    }
}
