/*
 * Holds spark physics as an immutable value: gravity, damping rate, duration, collisions survived,
 * restitution, surface friction and a speed cap. Instances come only from Builder, which starts
 * from fixed defaults and rejects out-of-range values in each setter. toBuilder sends an existing
 * instance's values back through those same checks to derive a variant. SparkParticle.update reads
 * gravity, damping and the collision limit every step, and SparkEmitterManager.resolveCollision
 * reads restitution, friction and the speed cap on each hit.
 */
package pub.aesthetic.render.effects.spark;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

@Environment(EnvType.CLIENT)
public final class SparkPhysicsSettings {
    private final class_243 gravity;
    private final double linearDamping;
    private final double durationSeconds;
    /**
     * Hits allowed before a particle is retired; the count is raised before the >= comparison, so
     * 0 and 1 behave the same.
     */
    private final int collisionLimit;
    /**
     * Scales the bounce on impact, with no upper bound, so a value above 1 returns more speed
     * along the normal than came in, before the speed cap applies.
     */
    private final double restitution;
    /**
     * Share of tangential speed removed per hit; the collision code floors the kept share at 0, so
     * any value of 1 or more stops sliding.
     */
    private final double surfaceFriction;
    /**
     * Always above 0 once built, so resolveCollision's positive check holds for every built
     * instance.
     */
    private final double speedLimit;

    private SparkPhysicsSettings(Builder builder) {
        this.gravity = builder.gravity;
        this.linearDamping = builder.linearDamping;
        this.durationSeconds = builder.durationSeconds;
        this.collisionLimit = builder.collisionLimit;
        this.restitution = builder.restitution;
        this.surfaceFriction = builder.surfaceFriction;
        this.speedLimit = builder.speedLimit;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each value passes back through the validating setters; since these values were valid when
     * built, the copy never throws.
     */
    public Builder toBuilder() {
        return new Builder()
                .gravity(gravity)
                .linearDamping(linearDamping)
                .durationSeconds(durationSeconds)
                .collisionLimit(collisionLimit)
                .restitution(restitution)
                .surfaceFriction(surfaceFriction)
                .speedLimit(speedLimit);
    }

    public class_243 gravity() {
        return gravity;
    }

    public double linearDamping() {
        return linearDamping;
    }

    public double durationSeconds() {
        return durationSeconds;
    }

    public int collisionLimit() {
        return collisionLimit;
    }

    public double restitution() {
        return restitution;
    }

    public double surfaceFriction() {
        return surfaceFriction;
    }

    public double speedLimit() {
        return speedLimit;
    }

    @Environment(EnvType.CLIENT)
    public static final class Builder {
        /**
         * With these defaults a spark lives 0.75 s, gains 9.8 of downward y speed per second, and
         * ends on its third hit.
         */
        private static final class_243 DEFAULT_GRAVITY = new class_243(0.0, -9.8, 0.0);
        private static final double DEFAULT_LINEAR_DAMPING = 3.2;
        private static final double DEFAULT_DURATION_SECONDS = 0.75;
        private static final int DEFAULT_COLLISION_LIMIT = 3;
        private static final double DEFAULT_RESTITUTION = 0.45;
        private static final double DEFAULT_SURFACE_FRICTION = 0.25;
        private static final double DEFAULT_SPEED_LIMIT = 3.5;

        private class_243 gravity = DEFAULT_GRAVITY;
        private double linearDamping = DEFAULT_LINEAR_DAMPING;
        private double durationSeconds = DEFAULT_DURATION_SECONDS;
        private int collisionLimit = DEFAULT_COLLISION_LIMIT;
        private double restitution = DEFAULT_RESTITUTION;
        private double surfaceFriction = DEFAULT_SURFACE_FRICTION;
        private double speedLimit = DEFAULT_SPEED_LIMIT;

        private Builder() {
        }

        public Builder gravity(class_243 gravity) {
            this.gravity = Objects.requireNonNull(gravity, "gravity");
            return this;
        }

        public Builder linearDamping(double linearDamping) {
            // Zero is allowed and disables damping, since exp(0) keeps the full velocity.
            if (linearDamping < 0.0) {
                throw new IllegalArgumentException("linearDamping must be >= 0");
            }
            this.linearDamping = linearDamping;
            return this;
        }

        public Builder durationSeconds(double durationSeconds) {
            // This check and the speedLimit check are strictly positive, unlike the setters that
            // accept 0.
            if (durationSeconds <= 0.0) {
                throw new IllegalArgumentException("durationSeconds must be > 0");
            }
            this.durationSeconds = durationSeconds;
            return this;
        }

        public Builder collisionLimit(int collisionLimit) {
            if (collisionLimit < 0) {
                throw new IllegalArgumentException("collisionLimit must be >= 0");
            }
            this.collisionLimit = collisionLimit;
            return this;
        }

        public Builder restitution(double restitution) {
            if (restitution < 0.0) {
                throw new IllegalArgumentException("restitution must be >= 0");
            }
            this.restitution = restitution;
            return this;
        }

        public Builder surfaceFriction(double surfaceFriction) {
            if (surfaceFriction < 0.0) {
                throw new IllegalArgumentException("surfaceFriction must be >= 0");
            }
            this.surfaceFriction = surfaceFriction;
            return this;
        }

        public Builder speedLimit(double speedLimit) {
            if (speedLimit <= 0.0) {
                throw new IllegalArgumentException("speedLimit must be > 0");
            }
            this.speedLimit = speedLimit;
            return this;
        }

        /**
         * Values are copied into final fields at build time, so later setter calls on the same
         * builder do not change an instance already built.
         */
        public SparkPhysicsSettings build() {
            return new SparkPhysicsSettings(this);
        }
    }
}
