/*
 * Provides one nanosecond clock shared by all animators through getInstance. The package-private
 * constructor lets code in this package build an instance with a different clock.
 */
package pub.aesthetic.render.animation;

import java.util.function.LongSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The clock the animators run on. Nothing ticks them: each animator advances to the current time
 * whenever it is read or retargeted.
 */
@Environment(EnvType.CLIENT)
public final class AnimationSystem {
    /**
     * System.nanoTime only measures elapsed time, so its readings are meaningful only as
     * differences.
     */
    private static final AnimationSystem INSTANCE = new AnimationSystem(System::nanoTime);

    private final LongSupplier clock;

    AnimationSystem(LongSupplier clock) {
        this.clock = clock;
    }

    public static AnimationSystem getInstance() {
        return INSTANCE;
    }

    long nanoTime() {
        return clock.getAsLong();
    }
}
