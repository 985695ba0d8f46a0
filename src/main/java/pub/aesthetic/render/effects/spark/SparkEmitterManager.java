/*
 * Runs pooled spark emitters on the client. initialize hooks the client tick. Each tick, the
 * handler clears everything when the world is missing or has changed, then update advances every
 * emitter by a fixed 0.05 s step and rebuilds the particle list that renderers read through
 * activeParticles. Emitters and particles are recycled through two deques, so new ones reuse
 * deactivated objects before allocating. resolveCollision traces one particle step through the
 * world and returns a rebounded velocity. tickDelta only reports what the last prepareFrame
 * stored, or 0 after reset.
 */
package pub.aesthetic.render.effects.spark;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_638;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.lifecycle.ClientTickEvent;

@Environment(EnvType.CLIENT)
public final class SparkEmitterManager {
    private static final SparkEmitterManager INSTANCE = new SparkEmitterManager();

    /**
     * Emitters still running; update and clearEmitters walk this list from the end so removing by
     * index never skips an entry.
     */
    private final List<SparkEmitter> activeEmitters = new ArrayList<>();
    /**
     * Rebuilt on every update: it is cleared first, then refilled only through
     * registerActiveParticle while emitters update, and it is also emptied whenever there is no
     * world or no emitter.
     */
    private final List<SparkParticle> activeParticles = new ArrayList<>();

    /**
     * Idle objects kept for reuse; both pools take from the front and return to the back, and
     * nothing caps their size.
     */
    private final ArrayDeque<SparkEmitter> emitterPool = new ArrayDeque<>();
    private final ArrayDeque<SparkParticle> particlePool = new ArrayDeque<>();

    private boolean initialized;
    /**
     * World the current emitters belong to; set by spawnEmitter and by the tick handler, and a
     * different world seen on a tick clears all emitters.
     */
    private class_638 currentWorld;
    /**
     * Partial-tick value stored by prepareFrame, always within 0 to 1 once it has run; reset
     * returns it to 0.
     */
    private float lastTickDelta;

    private SparkEmitterManager() {
    }

    public static SparkEmitterManager getInstance() {
        return INSTANCE;
    }

    /**
     * The initialized flag makes repeated calls subscribe onClientTick only once.
     */
    public synchronized void initialize() {
        if (initialized) {
            return;
        }
        Events.CLIENT_TICK.subscribe(this::onClientTick);
        initialized = true;
    }

    /**
     * With no world or no emitters this only empties the particle list, so renderers draw nothing.
     */
    public synchronized void update(double dt) {
        if (currentWorld == null || activeEmitters.isEmpty()) {
            activeParticles.clear();
            return;
        }

        // A long gap is cut to the 0 to 0.2 s range, so a 1.5 s dt advances emitters by 0.2 s.
        double clampedDt = class_3532.method_15350(dt, 0.0, 0.2);
        // Cleared before the emitter pass so the list holds only particles registered during this
        // step.
        activeParticles.clear();

        for (int i = activeEmitters.size() - 1; i >= 0; i--) {
            SparkEmitter emitter = activeEmitters.get(i);
            // An emitter returning false is finished: its particles go back to the pool before the
            // emitter is removed and pooled itself.
            if (!emitter.update(this, clampedDt)) {
                emitter.releaseParticles(this);
                activeEmitters.remove(i);
                releaseEmitter(emitter);
            }
        }
    }

    /**
     * Registers a new emitter at origin; initialDirection is the one argument not checked for null
     * here.
     */
    public synchronized void spawnEmitter(
            class_638 world,
            class_243 origin,
            class_243 initialDirection,
            SparkEmitter.EmissionConfig emissionConfig,
            SparkEmitter.Style style,
            SparkPhysicsSettings physicsSettings
    ) {
        Objects.requireNonNull(world, "world");
        Objects.requireNonNull(origin, "origin");
        Objects.requireNonNull(emissionConfig, "emissionConfig");
        Objects.requireNonNull(style, "style");
        Objects.requireNonNull(physicsSettings, "physicsSettings");

        SparkEmitter emitter = borrowEmitter();
        // The config is rebuilt into a separate object, so the caller can keep changing or reusing
        // its own config without affecting the running emitter.
        SparkEmitter.EmissionConfig configCopy = emissionConfig.toBuilder().build();
        emitter.configure(world, origin, initialDirection, physicsSettings, configCopy, style, this);
        // Storing the world here means the next tick keeps this emitter only if the client is
        // still in the same world; otherwise onClientTick clears it.
        currentWorld = world;
        activeEmitters.add(emitter);
    }

    /**
     * A read-only view, not a copy: its contents change when the next update, prepareFrame or
     * clear runs.
     */
    public synchronized List<SparkParticle> activeParticles() {
        return Collections.unmodifiableList(activeParticles);
    }

    public synchronized void reset() {
        clearEmitters();
        lastTickDelta = 0f;
    }

    void registerActiveParticle(SparkParticle particle) {
        activeParticles.add(particle);
    }

    /**
     * Reuses a pooled particle when one exists and allocates only when the pool is empty; a reused
     * particle stays inactive until its reset is called.
     */
    SparkParticle borrowParticle() {
        SparkParticle particle = particlePool.pollFirst();
        if (particle == null) {
            particle = new SparkParticle();
        }
        return particle;
    }

    /**
     * Deactivating before pooling makes any lingering reference report isActive false.
     */
    void releaseParticle(SparkParticle particle) {
        particle.deactivate();
        particlePool.addLast(particle);
    }

    SparkEmitter borrowEmitter() {
        SparkEmitter emitter = emitterPool.pollFirst();
        if (emitter == null) {
            emitter = new SparkEmitter();
        }
        return emitter;
    }

    void releaseEmitter(SparkEmitter emitter) {
        emitter.deactivate();
        emitterPool.addLast(emitter);
    }

    /**
     * Returns every emitter and its particles to the pools and also resets the SparkRenderBatch
     * singleton.
     */
    synchronized void clearEmitters() {
        for (int i = activeEmitters.size() - 1; i >= 0; i--) {
            SparkEmitter emitter = activeEmitters.remove(i);
            emitter.releaseParticles(this);
            releaseEmitter(emitter);
        }
        activeParticles.clear();
        SparkRenderBatch.getInstance().reset();
    }

    /**
     * Stores the frame's partial tick within the range 0 to 1: a value of 1.7 is stored as 1, and
     * -0.3 is stored as 0.
     */
    public synchronized void prepareFrame(float tickDelta) {
        // A NaN or infinite tick delta falls back to 0 before the range bound is applied.
        if (!Float.isFinite(tickDelta)) {
            tickDelta = 0f;
        }
        this.lastTickDelta = class_3532.method_15363(tickDelta, 0f, 1f);
        // Keeps a renderer from drawing leftover particles once the world is gone or the last
        // emitter has finished.
        if (currentWorld == null || activeEmitters.isEmpty()) {
            activeParticles.clear();
        }
    }

    public synchronized float tickDelta() {
        return lastTickDelta;
    }

    /**
     * With no world, everything is cleared. A different world first clears the old emitters and
     * then adopts the new one, and every tick that has a world then steps the emitters.
     */
    private void onClientTick(ClientTickEvent event) {
        class_310 client = event.client();
        class_638 world = client.field_1687;
        if (world == null) {
            currentWorld = null;
            clearEmitters();
            return;
        }

        if (currentWorld != world) {
            clearEmitters();
            currentWorld = world;
        }

        double dt = computeDeltaSeconds(client);
        update(dt);
    }

    /**
     * Always 1/20 s, one step per client tick; the client argument is not read.
     */
    private static double computeDeltaSeconds(class_310 client) {
        return 1.0 / 20.0;
    }

    /**
     * If world, start, end or velocity is null, reports no collision, using end or else start as
     * position and class_243.field_1353 when velocity is null.
     */
    public CollisionResult resolveCollision(class_638 world, class_243 start, class_243 end, class_243 velocity, SparkPhysicsSettings physics) {
        if (world == null || start == null || end == null || velocity == null) {
            return CollisionResult.noCollision(end != null ? end : start, velocity != null ? velocity : class_243.field_1353);
        }

        // Steps whose start and end fall under 1.0E-8 by method_1025 skip the raycast entirely.
        if (start.method_1025(end) < 1.0E-8) {
            return CollisionResult.noCollision(end, velocity);
        }

        class_310 client = class_310.method_1551();
        class_3965 hit = world.method_17742(new class_3959(
                start,
                end,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                client != null ? client.method_1560() : null
        ));

        // Only a hit of type class_239.class_240.field_1332 counts; any other result lets the
        // particle move to end unchanged.
        if (hit == null || hit.method_17783() != class_239.class_240.field_1332) {
            return CollisionResult.noCollision(end, velocity);
        }

        class_243 hitPos = hit.method_17784();
        class_243 normal = class_243.method_24954(hit.method_17780().method_62675());
        // A near-zero normal falls back to (0, 1, 0), so the split into normal and tangential
        // parts below still has a direction.
        if (normal.method_1027() > 1.0E-6) {
            normal = normal.method_1029();
        } else {
            normal = new class_243(0.0, 1.0, 0.0);
        }

        double velocityAlongNormal = velocity.method_1026(normal);
        class_243 tangentialVelocity = velocity.method_1020(normal.method_1021(velocityAlongNormal));
        // The tangential part keeps 1 minus surfaceFriction of itself: friction 0.25 keeps 75%,
        // and friction of 1.0 or more keeps none because of the floor at 0.
        class_243 frictionVelocity = tangentialVelocity.method_1021(Math.max(0.0, 1.0 - physics.surfaceFriction()));

        // Bounce is the negated normal part times restitution, floored at 0: a normal part of -2
        // with restitution 0.45 gives 0.9, while a normal part of +1 gives 0.
        double bounceVelocity = -velocityAlongNormal * physics.restitution();
        if (bounceVelocity < 0.0) {
            bounceVelocity = 0.0;
        }
        class_243 reflectedVelocity = frictionVelocity.method_1019(normal.method_1021(bounceVelocity));

        double speed = reflectedVelocity.method_1033();
        // Caps the rebounded speed: at the default limit of 3.5, a speed of 7 is scaled by 0.5.
        if (physics.speedLimit() > 0.0 && speed > physics.speedLimit()) {
            reflectedVelocity = reflectedVelocity.method_1021(physics.speedLimit() / speed);
        }

        // The returned position sits 0.001 along the normal from the hit point rather than on it.
        class_243 resolvedPosition = hitPos.method_1019(normal.method_1021(0.001));
        return CollisionResult.collision(resolvedPosition, reflectedVelocity);
    }

    /**
     * Immutable outcome of resolveCollision; position and velocity are filled in on both outcomes.
     */
    @Environment(EnvType.CLIENT)
    public static final class CollisionResult {
        private final boolean collided;
        private final class_243 position;
        private final class_243 velocity;

        private CollisionResult(boolean collided, class_243 position, class_243 velocity) {
            this.collided = collided;
            this.position = position;
            this.velocity = velocity;
        }

        public static CollisionResult collision(class_243 position, class_243 velocity) {
            return new CollisionResult(true, position, velocity);
        }

        public static CollisionResult noCollision(class_243 position, class_243 velocity) {
            return new CollisionResult(false, position, velocity);
        }

        public boolean collided() {
            return collided;
        }

        public class_243 position() {
            return position;
        }

        public class_243 velocity() {
            return velocity;
        }
    }
}
