/*
 * Interpolates a float linearly from a starting value to a target, with progress taken from the
 * shared system's nanosecond clock. Progress is computed on every read rather than stored, so no
 * per-frame update call is needed. setTarget and snapTo both restart the clock: setTarget from the
 * value shown now, snapTo with nothing left to move.
 */
package pub.aesthetic.render.animation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Moves a value in a straight line to its target over a fixed duration, by wall-clock time. A new
 * target starts a new blend from wherever the value is, so a reversal mid-blend continues from there.
 * Values and targets are clamped to the animator's range.
 */
@Environment(EnvType.CLIENT)
public final class LinearFloatAnimator {
    private final AnimationSystem system;
    private final float min;
    private final float max;
    private final long durationNanos;
    private final float tolerance;
    private float from;
    private float target;
    private long startNanos;

    public LinearFloatAnimator(AnimationSystem system, float initial, float min, float max, float durationSeconds, float tolerance) {
        this.system = system;
        this.min = min;
        this.max = max;
        // A duration of 0.25 s becomes 250_000_000 ns. A negative duration becomes 0, which makes
        // getValue return the target at once.
        this.durationNanos = (long) (Math.max(0f, durationSeconds) * 1_000_000_000L);
        this.tolerance = tolerance;
        snapTo(initial);
    }

    /**
     * Setting the target the blend already heads for changes nothing, so it can be called every frame.
     */
    public void setTarget(float target) {
        float clamped = clamp(target);
        // The exact float comparison works because both sides have gone through the same clamp.
        if (clamped == this.target) {
            return;
        }
        // Taking the current value as the new start means a reversal mid-blend has no jump. Going
        // from 0 to 1 and reversing at 0.4 blends from 0.4 back to 0 over the full duration.
        this.from = getValue();
        this.target = clamped;
        this.startNanos = system.nanoTime();
    }

    public void snapTo(float value) {
        this.from = clamp(value);
        this.target = this.from;
        this.startNanos = system.nanoTime();
    }

    public float getValue() {
        long elapsed = system.nanoTime() - startNanos;
        if (durationNanos <= 0L || elapsed >= durationNanos) {
            return target;
        }
        // The lower bound keeps progress at 0 if the clock reads earlier than the start. With from
        // 0, target 10 and 0.2 s, a read 0.05 s in gives progress 0.25 and value 2.5.
        float progress = Math.max(0f, (float) elapsed / durationNanos);
        return from + (target - from) * progress;
    }

    public float getTarget() {
        return target;
    }

    public boolean isSettled() {
        // Because getValue reaches the target exactly once the duration has passed, this becomes
        // true no later than then, even with a zero tolerance.
        return Math.abs(getValue() - target) <= tolerance;
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }
}
