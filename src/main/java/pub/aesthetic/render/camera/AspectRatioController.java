/*
 * Holds a single process-wide horizontal multiplier that one side sets and the projection code
 * reads. It starts at, and can be reset to, the default of 1, with a tolerance check for being
 * close enough to that default.
 */
package pub.aesthetic.render.camera;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The horizontal stretch GameRendererAspectRatioMixin divides the projection by. 1 is the game's own
 * aspect ratio.
 */
@Environment(EnvType.CLIENT)
public final class AspectRatioController {
    private static final float DEFAULT_MULTIPLIER = 1.0f;
    /**
     * As close to 1 as the aspect ratio animator's tolerance.
     */
    private static final float DEFAULT_EPSILON = 0.001f;
    private static final AspectRatioController INSTANCE = new AspectRatioController();

    /**
     * Volatile, so a value written on one thread is seen by the next read on any other.
     */
    private volatile float multiplier = DEFAULT_MULTIPLIER;

    private AspectRatioController() {
    }

    public static AspectRatioController getInstance() {
        return INSTANCE;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    public boolean isApproximatelyDefault() {
        // The comparison is strict, so a multiplier 0.0005 away from 1 counts as default, and one
        // a full epsilon or more away does not.
        return Math.abs(multiplier - DEFAULT_MULTIPLIER) < DEFAULT_EPSILON;
    }

    public void reset() {
        multiplier = DEFAULT_MULTIPLIER;
    }
}
