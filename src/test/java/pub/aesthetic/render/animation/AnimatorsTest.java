/*
 * Tests the linear and spring float animators against a clock the test controls. The
 * AnimationSystem reads time from the now array in nanoseconds, and at() moves it. Each assertion
 * is therefore a fixed point in time, and the test does not need to wait.
 */
package pub.aesthetic.render.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AnimatorsTest {
    /**
     * An array lets the clock lambda read a value that the test changes later.
     */
    private final long[] now = {0L};
    private final AnimationSystem system = new AnimationSystem(() -> now[0]);

    private void at(int millis) {
        // Converts milliseconds to the nanoseconds the clock supplies.
        now[0] = millis * 1_000_000L;
    }

    @Test
    void aLinearBlendReachesItsTargetAfterItsDurationAndReversesFromWhereItIs() {
        LinearFloatAnimator fade = new LinearFloatAnimator(system, 0f, 0f, 1f, 0.25f, 0.001f);
        fade.setTarget(1f);
        at(100);
        // Setting the same target again does not restart the blend: at 100 ms of a 250 ms blend
        // the value is 0.4.
        fade.setTarget(1f);
        assertEquals(0.4f, fade.getValue(), 1e-4f);
        assertFalse(fade.isSettled());
        at(250);
        assertEquals(1f, fade.getValue());
        assertTrue(fade.isSettled());

        fade.setTarget(0f);
        at(350);
        // The reverse started at 250 ms and ran for 100 ms, down to 0.6. Heading back up, the full
        // 250 ms is spent on the remaining 0.4, so the value is 0.8 at 475 ms and 1 at 600 ms.
        fade.setTarget(1f);
        assertEquals(0.6f, fade.getValue(), 1e-4f);
        at(475);
        assertEquals(0.8f, fade.getValue(), 1e-4f);
        at(600);
        assertEquals(1f, fade.getValue());
        // The 1 upper bound keeps a target of 7 from moving the value.
        fade.setTarget(7f);
        at(850);
        assertEquals(1f, fade.getValue());
    }

    @Test
    void aSpringSettlesExactlyOnItsTargetWithinItsRange() {
        SpringFloatAnimator scale = new SpringFloatAnimator(system, SpringConfig.of(2f, 0.72f), 1f, 0.35f, 1.6f, 0.0015f, 0.0015f);
        scale.setOutputTransform(Easings.SMOOTH_STEP);
        scale.setTarget(0.5f);
        float lowest = 1f;
        int settledAt = -1;
        // Steps in 16 ms frames for up to 3 s and sets the target every frame, the way a per-frame
        // caller would.
        for (int millis = 16; millis <= 3000 && settledAt < 0; millis += 16) {
            at(millis);
            scale.setTarget(0.5f);
            lowest = Math.min(lowest, scale.getValue());
            if (scale.isSettled()) {
                settledAt = millis;
            }
        }
        assertTrue(settledAt > 200 && settledAt < 3000, "settled at " + settledAt);
        assertTrue(lowest >= 0.5f, "the smooth-step output hides the overshoot: " + lowest);
        assertEquals(0.5f, scale.getValue());
        assertEquals(0.5f, scale.getTarget());

        // A snap settles at once, and 2 is held at the 1.6 upper bound.
        scale.snapTo(2f);
        assertTrue(scale.isSettled());
        assertEquals(1.6f, scale.getValue());
    }
}
