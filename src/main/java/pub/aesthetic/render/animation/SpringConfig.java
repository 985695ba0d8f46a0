/*
 * Holds the two spring parameters and creates them through a factory that does no checking. The
 * fields are package-private, so SpringFloatAnimator reads them directly when it derives its
 * stiffness and damping.
 */
package pub.aesthetic.render.animation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A spring's natural frequency in hertz and its damping ratio (below 1 it overshoots once or more,
 * 1 and above it does not).
 */
@Environment(EnvType.CLIENT)
public final class SpringConfig {
    final float frequency;
    final float dampingRatio;

    private SpringConfig(float frequency, float dampingRatio) {
        this.frequency = frequency;
        this.dampingRatio = dampingRatio;
    }

    public static SpringConfig of(float frequency, float dampingRatio) {
        return new SpringConfig(frequency, dampingRatio);
    }
}
