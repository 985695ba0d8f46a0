/*
 * Runs one spark burst: it spawns particles around an origin inside a cone about an emission
 * normal, advances them each frame and decides when the burst is over. SparkEmitterManager drives
 * it. configure reinitializes a pooled instance and emits the initial burst, update is then called
 * with a frame delta until it returns false, and releaseParticles hands the particles back. Every
 * particle is borrowed from the manager and returned to it when it dies or is released.
 * EmissionConfig and Style are builder-made, validated parameter holders. The only mutable state
 * in them is the spawn accumulator, which lives on the config object.
 */
package pub.aesthetic.render.effects.spark;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_638;

import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class SparkEmitter {
    /**
     * Reference axes used to build a perpendicular frame around the cone axis in
     * randomDirectionInCone.
     */
    private static final class_243 UNIT_X = new class_243(1.0d, 0.0d, 0.0d);
    private static final class_243 UNIT_Y = new class_243(0.0d, 1.0d, 0.0d);

    /**
     * Particles currently owned by this emitter, all borrowed from the manager's pool; each must
     * go back through releaseParticle when it leaves the list.
     */
    private final List<SparkParticle> particles = new ArrayList<>();
    private class_638 world;
    private SparkPhysicsSettings physicsSettings;
    private EmissionConfig emissionConfig;
    private Style style;
    /**
     * Origin and normal hold placeholders until configure replaces them; the stored normal is
     * always a unit vector, either normalized input or a random axis.
     */
    private class_243 origin = class_243.field_1353;
    private class_243 emissionNormal = new class_243(0.0d, 1.0d, 0.0d);
    /**
     * Seconds since configure, compared against the physics duration to end the emitter.
     */
    private double elapsed;
    private boolean active;

    /**
     * Reinitializes an emitter for reuse. Every argument except normal is null-checked, the timer
     * is zeroed, the emitter is marked active and the config's accumulator is cleared before
     * particleCount particles are spawned at once. Because the accumulator lives on the
     * EmissionConfig, emitters configured with the same config instance share it.
     */
    void configure(class_638 world, class_243 origin, class_243 normal, SparkPhysicsSettings physicsSettings,
            EmissionConfig emissionConfig, Style style, SparkEmitterManager manager) {
        this.world = Objects.requireNonNull(world, "world");
        this.physicsSettings = Objects.requireNonNull(physicsSettings, "physicsSettings");
        this.emissionConfig = Objects.requireNonNull(emissionConfig, "emissionConfig");
        this.style = Objects.requireNonNull(style, "style");
        this.origin = Objects.requireNonNull(origin, "origin");
        this.elapsed = 0.0d;
        this.active = true;
        this.emissionConfig.accumulator = 0.0d;
        // The 1e-6 threshold separates usable normals from near-zero ones; usable normals are
        // stored normalized.
        if (normal.method_1027() > 1.0E-6d) {
            this.emissionNormal = normal.method_1029();
        } else {
            // Degenerate normal: pick a random axis instead.
            class_2350.class_2351 axis = class_2350.class_2351.values()[world.field_9229.method_43048(class_2350.class_2351.values().length)];
            switch (axis) {
                case field_11048 -> this.emissionNormal = new class_243(1.0d, 0.0d, 0.0d);
                case field_11052 -> this.emissionNormal = new class_243(0.0d, 1.0d, 0.0d);
                case field_11051 -> this.emissionNormal = new class_243(0.0d, 0.0d, 1.0d);
                default -> {
                }
            }
        }
        // The list is emptied before the burst so that it holds only this configuration's
        // particles.
        this.particles.clear();
        class_5819 random = world.field_9229;
        // Each burst particle gets its own cone direction, speed, jittered lifetime and offset
        // inside the spawn radius, all capped by the config's speed limit.
        for (int i = 0; i < emissionConfig.particleCount(); i++) {
            SparkParticle particle = manager.borrowParticle();
            class_243 velocity = randomVelocity(random);
            double lifetimeSeconds = computeLifetimeSeconds(random);
            class_243 spawnPosition = origin.method_1019(randomOffset(random));
            particle.reset(spawnPosition, velocity, lifetimeSeconds, style, emissionConfig.speedLimit());
            particles.add(particle);
        }
    }

    /**
     * Advances the emitter by dt seconds and returns whether it is still active. The steps run in
     * this order: continuous spawning, an early stop for an empty one-shot emitter, particle
     * updates, then two duration checks. Once inactive, every later call returns false at once.
     */
    boolean update(SparkEmitterManager manager, double dt) {
        if (!active) {
            return false;
        }
        elapsed += dt;
        class_5819 random = world.field_9229;
        if (emissionConfig.spawnPerSecond() > 0.0d) {
            // Fractional spawns carry over between frames. With 30 per second and dt 0.05, the
            // accumulator reaches 1.5, so one particle spawns and 0.5 stays. The next frame brings
            // it to 2.0 and spawns two.
            double expectedParticles = emissionConfig.spawnPerSecond() * dt;
            emissionConfig.accumulator += expectedParticles;
            int spawnCount = (int) emissionConfig.accumulator;
            if (spawnCount > 0) {
                emissionConfig.accumulator -= spawnCount;
                for (int i = 0; i < spawnCount; i++) {
                    SparkParticle particle = manager.borrowParticle();
                    class_243 velocity = randomVelocity(random);
                    double lifetimeSeconds = computeLifetimeSeconds(random);
                    class_243 spawnPosition = origin.method_1019(randomOffset(random));
                    particle.reset(spawnPosition, velocity, lifetimeSeconds, style, emissionConfig.speedLimit());
                    particles.add(particle);
                }
            }
        }
        // This runs after spawning but before particles are updated. An emitter with no
        // continuous spawning whose list is empty here deactivates; a spawning one waits for its
        // next whole particle until the duration ends.
        if (particles.isEmpty() && emissionConfig.spawnPerSecond() <= 0.0d) {
            deactivate();
            return false;
        }
        // Iterating backward keeps indices valid while removing; dead particles go back to the
        // pool and survivors are registered with the manager again for this frame.
        for (int i = particles.size() - 1; i >= 0; i--) {
            SparkParticle particle = particles.get(i);
            if (!particle.update(manager, world, physicsSettings, dt)) {
                particles.remove(i);
                manager.releaseParticle(particle);
            } else {
                manager.registerActiveParticle(particle);
            }
        }
        // Normal end: the duration has passed and every particle has died.
        if (elapsed >= physicsSettings.durationSeconds() && particles.isEmpty()) {
            deactivate();
            return false;
        }
        // Hard cap: at 1.5 times the duration the emitter ends even with live particles, e.g.
        // after 1.5 s for a 1 s duration. Lifetimes jittered above the duration can keep particles
        // alive until this cap.
        if (elapsed > physicsSettings.durationSeconds() * 1.5d) {
            deactivate();
            return false;
        }
        return true;
    }

    /**
     * Only clears the flag; particles stay in the list until releaseParticles is called, and
     * repeated calls change nothing.
     */
    void deactivate() {
        if (!active) {
            return;
        }
        active = false;
    }

    boolean isActive() {
        return active;
    }

    /**
     * Empties the list from the end, deactivating each particle before returning it to the
     * manager's pool.
     */
    void releaseParticles(SparkEmitterManager manager) {
        for (int i = particles.size() - 1; i >= 0; i--) {
            SparkParticle particle = particles.remove(i);
            particle.deactivate();
            manager.releaseParticle(particle);
        }
    }

    /**
     * Speed comes from the class_3532 helper over minSpeed and maxSpeed, is then shifted by up to
     * speedJitter in either direction and is floored at zero. For example, a base of 0.75 with
     * jitter 0.2 and a draw of 0.75 gives 0.75 + 0.2 × 0.25 × 2 = 0.85.
     */
    private class_243 randomVelocity(class_5819 random) {
        class_243 direction = randomDirectionInCone(random, emissionNormal, emissionConfig.coneAngleRadians());
        double baseSpeed = class_3532.method_16436(random.method_43058(), emissionConfig.minSpeed(),
                emissionConfig.maxSpeed());
        double speedVariance = emissionConfig.speedJitter() * (random.method_43058() - 0.5d) * 2.0d;
        double speed = Math.max(0.0d, baseSpeed + speedVariance);
        return direction.method_1021(speed);
    }

    private class_243 randomOffset(class_5819 random) {
        double radius = emissionConfig.spawnRadius();
        // Zero radius puts every particle exactly at the origin.
        if (radius <= 0.0d) {
            return class_243.field_1353;
        }
        // Cube-root radius gives a uniform distribution inside the sphere.
        double distance = radius * Math.pow(random.method_43058(), 1.0d / 3.0d);
        // theta sweeps the class_3532 field_29846 range while phi is the acos of 2u − 1, so
        // offsets spread evenly over directions instead of bunching at the poles.
        double theta = random.method_43058() * class_3532.field_29846;
        double phi = Math.acos(2.0d * random.method_43058() - 1.0d);
        double x = distance * Math.sin(phi) * Math.cos(theta);
        double y = distance * Math.sin(phi) * Math.sin(theta);
        double z = distance * Math.cos(phi);
        return new class_243(x, y, z);
    }

    /**
     * Lifetime is the physics duration shifted by up to lifetimeJitter in either direction, with a
     * floor of 0.05 s; e.g. duration 0.5, jitter 0.15 and a draw of 0 give 0.5 − 0.15 = 0.35.
     */
    private double computeLifetimeSeconds(class_5819 random) {
        double lifetime = physicsSettings.durationSeconds();
        double jitter = emissionConfig.lifetimeJitter();
        if (jitter <= 0.0d) {
            return lifetime;
        }
        double offset = jitter * (random.method_43058() - 0.5d) * 2.0d;
        return Math.max(0.05d, lifetime + offset);
    }

    /**
     * Builds a direction within coneAngle of axis. cosTheta comes from the class_3532 helper over
     * cos(coneAngle) and 1, which spreads directions evenly over the cap, and phi spins them
     * around the axis. The local vector is then mapped into a frame of two perpendicular basis
     * vectors plus the axis. A coneAngle of 0 pins cosTheta to 1, so the result is the axis
     * itself.
     */
    private static class_243 randomDirectionInCone(class_5819 random, class_243 axis, double coneAngle) {
        class_243 normalizedAxis = axis.method_1029();
        double cosAngle = Math.cos(coneAngle);
        double cosTheta = class_3532.method_16436(random.method_43058(), cosAngle, 1.0d);
        double sinTheta = Math.sqrt(Math.max(0.0d, 1.0d - cosTheta * cosTheta));
        double phi = random.method_43058() * class_3532.field_29846;
        double x = sinTheta * Math.cos(phi);
        double y = sinTheta * Math.sin(phi);
        double z = cosTheta;
        // When the axis is parallel to UNIT_Y the combination with it is near zero, so UNIT_X is
        // used to build the frame instead.
        class_243 basis1 = normalizedAxis.method_1036(UNIT_Y);
        if (basis1.method_1027() < 1.0E-6d) {
            basis1 = normalizedAxis.method_1036(UNIT_X);
        }
        basis1 = basis1.method_1029();
        class_243 basis2 = normalizedAxis.method_1036(basis1).method_1029();
        class_243 result = basis1.method_1021(x).method_1019(basis2.method_1021(y)).method_1019(normalizedAxis.method_1021(z));
        // A near-zero result falls back to the axis itself.
        if (result.method_1027() < 1.0E-6d) {
            return normalizedAxis;
        }
        return result.method_1029();
    }

    @Environment(EnvType.CLIENT)
    public static final class EmissionConfig {
        private final int particleCount;
        private final double coneAngleRadians;
        private final double minSpeed;
        private final double maxSpeed;
        private final double speedJitter;
        private final double lifetimeJitter;
        private final double spawnRadius;
        private final double spawnPerSecond;
        private final double speedLimit;
        /**
         * Not copied by toBuilder, and reset to zero by configure.
         */
        private double accumulator;

        private EmissionConfig(Builder builder) {
            this.particleCount = builder.particleCount;
            this.coneAngleRadians = builder.coneAngleRadians;
            this.minSpeed = builder.minSpeed;
            this.maxSpeed = builder.maxSpeed;
            this.speedJitter = builder.speedJitter;
            this.lifetimeJitter = builder.lifetimeJitter;
            this.spawnRadius = builder.spawnRadius;
            this.spawnPerSecond = builder.spawnPerSecond;
            this.speedLimit = builder.speedLimit;
        }

        public int particleCount() {
            return particleCount;
        }

        public double coneAngleRadians() {
            return coneAngleRadians;
        }

        public double minSpeed() {
            return minSpeed;
        }

        public double maxSpeed() {
            return maxSpeed;
        }

        public double speedJitter() {
            return speedJitter;
        }

        public double lifetimeJitter() {
            return lifetimeJitter;
        }

        public double spawnRadius() {
            return spawnRadius;
        }

        public double spawnPerSecond() {
            return spawnPerSecond;
        }

        public double speedLimit() {
            return speedLimit;
        }

        /**
         * Copies every built parameter into a fresh builder so that a variant can be derived; the
         * accumulator is not carried over.
         */
        public Builder toBuilder() {
            return new Builder()
                    .particleCount(particleCount)
                    .coneAngleRadians(coneAngleRadians)
                    .minSpeed(minSpeed)
                    .maxSpeed(maxSpeed)
                    .speedJitter(speedJitter)
                    .lifetimeJitter(lifetimeJitter)
                    .spawnRadius(spawnRadius)
                    .spawnPerSecond(spawnPerSecond)
                    .speedLimit(speedLimit);
        }

        public static Builder builder() {
            return new Builder();
        }

        @Environment(EnvType.CLIENT)
        public static final class Builder {
            /**
             * With zero particles and zero spawnPerSecond by default, a config built without
             * changes emits nothing and its emitter stops on the first update.
             */
            private int particleCount = 0;
            private double coneAngleRadians = 45.0d * class_3532.field_29847;
            private double minSpeed = 0.3d;
            private double maxSpeed = 1.2d;
            private double speedJitter = 0.2d;
            private double lifetimeJitter = 0.15d;
            private double spawnRadius = 0.0d;
            /**
             * Zero means a one-shot burst: update spawns nothing continuously and stops the
             * emitter once its particle list is empty.
             */
            private double spawnPerSecond = 0.0d;
            /**
             * Handed to every particle's reset; the setter requires it to be strictly positive.
             */
            private double speedLimit = 3.0d;

            private Builder() {
            }

            public Builder particleCount(int particleCount) {
                if (particleCount < 0) {
                    throw new IllegalArgumentException("particleCount must be >= 0");
                }
                this.particleCount = particleCount;
                return this;
            }

            public Builder coneAngleRadians(double coneAngleRadians) {
                // Accepts values from 0 up to the class_3532 field_29846 constant, both ends
                // inclusive.
                if (coneAngleRadians < 0.0d || coneAngleRadians > class_3532.field_29846) {
                    throw new IllegalArgumentException("coneAngleRadians must be between 0 and TAU");
                }
                this.coneAngleRadians = coneAngleRadians;
                return this;
            }

            public Builder minSpeed(double minSpeed) {
                if (minSpeed < 0.0d) {
                    throw new IllegalArgumentException("minSpeed must be >= 0");
                }
                this.minSpeed = minSpeed;
                return this;
            }

            public Builder maxSpeed(double maxSpeed) {
                if (maxSpeed < 0.0d) {
                    throw new IllegalArgumentException("maxSpeed must be >= 0");
                }
                this.maxSpeed = maxSpeed;
                return this;
            }

            public Builder speedJitter(double speedJitter) {
                if (speedJitter < 0.0d) {
                    throw new IllegalArgumentException("speedJitter must be >= 0");
                }
                this.speedJitter = speedJitter;
                return this;
            }

            public Builder lifetimeJitter(double lifetimeJitter) {
                if (lifetimeJitter < 0.0d) {
                    throw new IllegalArgumentException("lifetimeJitter must be >= 0");
                }
                this.lifetimeJitter = lifetimeJitter;
                return this;
            }

            public Builder spawnRadius(double spawnRadius) {
                if (spawnRadius < 0.0d) {
                    throw new IllegalArgumentException("spawnRadius must be >= 0");
                }
                this.spawnRadius = spawnRadius;
                return this;
            }

            public Builder spawnPerSecond(double spawnPerSecond) {
                if (spawnPerSecond < 0.0d) {
                    throw new IllegalArgumentException("spawnPerSecond must be >= 0");
                }
                this.spawnPerSecond = spawnPerSecond;
                return this;
            }

            public Builder speedLimit(double speedLimit) {
                if (speedLimit <= 0.0d) {
                    throw new IllegalArgumentException("speedLimit must be > 0");
                }
                this.speedLimit = speedLimit;
                return this;
            }

            /**
             * Equal speeds are allowed and give a fixed base speed before jitter.
             */
            public EmissionConfig build() {
                if (maxSpeed < minSpeed) {
                    throw new IllegalStateException("maxSpeed must be >= minSpeed");
                }
                return new EmissionConfig(this);
            }
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class Style {
        private final Vector3f startColor;
        private final Vector3f midColor;
        private final Vector3f endColor;
        private final float startSize;
        private final float midSize;
        private final float endSize;
        private final float startEmissive;
        private final float midEmissive;
        private final float endEmissive;

        private Style(Builder builder) {
            this.startColor = new Vector3f(builder.startColor);
            this.midColor = new Vector3f(builder.midColor);
            this.endColor = new Vector3f(builder.endColor);
            this.startSize = builder.startSize;
            this.midSize = builder.midSize;
            this.endSize = builder.endSize;
            this.startEmissive = builder.startEmissive;
            this.midEmissive = builder.midEmissive;
            this.endEmissive = builder.endEmissive;
        }

        public Vector3f startColor() {
            return new Vector3f(startColor);
        }

        public Vector3f midColor() {
            return new Vector3f(midColor);
        }

        public Vector3f endColor() {
            return new Vector3f(endColor);
        }

        public float startSize() {
            return startSize;
        }

        public float midSize() {
            return midSize;
        }

        public float endSize() {
            return endSize;
        }

        public float startEmissive() {
            return startEmissive;
        }

        public float midEmissive() {
            return midEmissive;
        }

        public float endEmissive() {
            return endEmissive;
        }

        public static Builder builder() {
            return new Builder();
        }

        @Environment(EnvType.CLIENT)
        public static final class Builder {
            /**
             * Defaults fade from white to grey while size and emissive strength shrink, e.g. size
             * 0.08, then 0.05, then 0.01.
             */
            private Vector3f startColor = new Vector3f(1.0f, 1.0f, 1.0f);
            private Vector3f midColor = new Vector3f(0.9f, 0.9f, 0.9f);
            private Vector3f endColor = new Vector3f(0.7f, 0.7f, 0.7f);
            private float startSize = 0.08f;
            private float midSize = 0.05f;
            private float endSize = 0.01f;
            private float startEmissive = 0.9f;
            private float midEmissive = 0.4f;
            private float endEmissive = 0.1f;

            private Builder() {
            }

            public Builder startColor(Vector3f startColor) {
                this.startColor = new Vector3f(Objects.requireNonNull(startColor, "startColor"));
                return this;
            }

            public Builder midColor(Vector3f midColor) {
                this.midColor = new Vector3f(Objects.requireNonNull(midColor, "midColor"));
                return this;
            }

            public Builder endColor(Vector3f endColor) {
                this.endColor = new Vector3f(Objects.requireNonNull(endColor, "endColor"));
                return this;
            }

            /**
             * Sizes must be strictly positive; their order is checked only in build.
             */
            public Builder startSize(float startSize) {
                if (startSize <= 0.0f) {
                    throw new IllegalArgumentException("startSize must be > 0");
                }
                this.startSize = startSize;
                return this;
            }

            public Builder midSize(float midSize) {
                if (midSize <= 0.0f) {
                    throw new IllegalArgumentException("midSize must be > 0");
                }
                this.midSize = midSize;
                return this;
            }

            public Builder endSize(float endSize) {
                if (endSize <= 0.0f) {
                    throw new IllegalArgumentException("endSize must be > 0");
                }
                this.endSize = endSize;
                return this;
            }

            /**
             * Emissive values are never rejected; instead they go through class_3532.method_15363
             * with bounds 0 and 1.
             */
            public Builder startEmissive(float startEmissive) {
                this.startEmissive = class_3532.method_15363(startEmissive, 0.0f, 1.0f);
                return this;
            }

            public Builder midEmissive(float midEmissive) {
                this.midEmissive = class_3532.method_15363(midEmissive, 0.0f, 1.0f);
                return this;
            }

            public Builder endEmissive(float endEmissive) {
                this.endEmissive = class_3532.method_15363(endEmissive, 0.0f, 1.0f);
                return this;
            }

            /**
             * Sizes must not grow over the life, so start ≥ mid ≥ end, with equal values allowed.
             * For example, startSize 0.05 with the default mid of 0.05 passes, while 0.04 throws.
             */
            public Style build() {
                if (midSize > startSize) {
                    throw new IllegalStateException("midSize must be <= startSize to avoid growth");
                }
                if (endSize > midSize) {
                    throw new IllegalStateException("endSize must be <= midSize to avoid growth");
                }
                return new Style(this);
            }
        }
    }
}
