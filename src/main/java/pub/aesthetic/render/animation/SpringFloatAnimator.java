/*
 * Simulates a damped spring with a fixed-step semi-implicit Euler loop, driven lazily by the
 * nanosecond clock each time the value or the settled state is read. setTarget and snapTo reset
 * the motion; advance integrates from the last read to now; output optionally reshapes the raw
 * position through an easing applied to the fraction travelled from origin to target. The settled
 * flag stops integration, so an idle spring costs only a clock read.
 */
package pub.aesthetic.render.animation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A damped spring pulling a value toward its target, advanced by wall-clock time whenever it is read.
 * The value is held inside the animator's range; at a bound its speed drops to zero. The spring
 * settles once it is within the position tolerance of its target and slower than the velocity
 * tolerance per second, and then sits exactly on the target.
 */
@Environment(EnvType.CLIENT)
public final class SpringFloatAnimator {
    /**
     * Steps of at most 1/240 s keep the integration stable for the stiffest springs in use.
     */
    private static final float MAX_STEP_SECONDS = 1f / 240f;
    /**
     * A spring left unread for longer simulates only this much at once and carries on at the next
     * read.
     */
    private static final float MAX_ADVANCE_SECONDS = 1f;

    private final AnimationSystem system;
    private final float stiffness;
    private final float damping;
    private final float min;
    private final float max;
    private final float positionTolerance;
    private final float velocityTolerance;
    private Easings.Easing outputTransform;
    private float position;
    private float velocity;
    /**
     * Where the current motion started; the output transform eases the way from here to the target.
     */
    private float origin;
    private float target;
    private boolean settled = true;
    private long lastNanos;

    public SpringFloatAnimator(AnimationSystem system, SpringConfig config, float initial, float min, float max, float positionTolerance, float velocityTolerance) {
        this.system = system;
        // Angular frequency ω = 2πf gives stiffness ω² and damping 2ζω. For f = 2 Hz, ω ≈ 12.57
        // and stiffness ≈ 158; a ratio of 1 gives damping ≈ 25.1.
        float omega = (float) (2.0 * Math.PI * config.frequency);
        this.stiffness = omega * omega;
        this.damping = 2f * config.dampingRatio * omega;
        this.min = min;
        this.max = max;
        this.positionTolerance = positionTolerance;
        this.velocityTolerance = velocityTolerance;
        snapTo(initial);
    }

    public void setOutputTransform(Easings.Easing transform) {
        this.outputTransform = transform;
    }

    /**
     * Setting the target the spring already heads for changes nothing. Otherwise the motion goes on
     * from the value shown now, keeping its speed.
     */
    public void setTarget(float target) {
        float clamped = clamp(target);
        if (clamped == this.target) {
            return;
        }
        // Advancing first means the motion up to now is simulated toward the old target before the
        // new one takes effect.
        advance();
        // The eased value shown now becomes the raw position, so changing the target causes no
        // visible jump when an output transform is set.
        position = output();
        origin = position;
        this.target = clamped;
        settled = false;
    }

    public void snapTo(float value) {
        position = clamp(value);
        origin = position;
        target = position;
        velocity = 0f;
        settled = true;
        lastNanos = system.nanoTime();
    }

    public float getValue() {
        advance();
        return output();
    }

    public float getTarget() {
        return target;
    }

    public boolean isSettled() {
        advance();
        return settled;
    }

    private float output() {
        // The target == origin check avoids dividing by zero when the spring sits on its start.
        if (outputTransform == null || target == origin) {
            return position;
        }
        // With origin 0, target 10, position 2.5 and SMOOTH_STEP, progress is 0.25, which eases to
        // 0.15625, so the output is 1.5625.
        float progress = (position - origin) / (target - origin);
        return origin + (target - origin) * outputTransform.apply(progress);
    }

    private void advance() {
        long now = system.nanoTime();
        // Elapsed time is held between 0 and 1 s. lastNanos is updated even while settled, so time
        // spent at rest is never replayed once a new target arrives.
        float elapsed = Math.min(MAX_ADVANCE_SECONDS, Math.max(0L, now - lastNanos) / 1_000_000_000f);
        lastNanos = now;
        if (settled || elapsed <= 0f) {
            return;
        }
        // A 60 fps frame of 1/60 s gives 4 steps of 1/240 s. A longer gap is split evenly, so dt
        // never exceeds the maximum step.
        int steps = (int) Math.ceil(elapsed / MAX_STEP_SECONDS);
        float dt = elapsed / steps;
        for (int i = 0; i < steps; i++) {
            // Velocity is updated before position, and position uses the new velocity. This
            // semi-implicit order is what the step limit keeps stable.
            velocity += (-stiffness * (position - target) - damping * velocity) * dt;
            position += velocity * dt;
            if (position < min || position > max) {
                position = clamp(position);
                velocity = 0f;
            }
            // Only this check sets settled and snaps exactly to the target, so a spring still
            // moving within the position tolerance keeps integrating.
            if (Math.abs(position - target) <= positionTolerance && Math.abs(velocity) <= velocityTolerance) {
                position = target;
                origin = target;
                velocity = 0f;
                settled = true;
                return;
            }
        }
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }
}
