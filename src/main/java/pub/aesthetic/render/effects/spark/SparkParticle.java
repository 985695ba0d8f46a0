/*
 * Holds one pooled spark's motion and appearance: reset loads a start state and a three-stop
 * style, and update advances it one step. Each update adds age, expires the spark at its lifetime,
 * applies gravity, exponential damping and a speed cap, and asks the manager's resolveCollision
 * whether the step hits a block. It then recomputes color, size and emissive strength for
 * rendering. Once deactivated, update returns false until reset is called again.
 */
package pub.aesthetic.render.effects.spark;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_638;

import org.joml.Vector3f;

@Environment(EnvType.CLIENT)
public final class SparkParticle {
    /**
     * Owned vectors filled by copying the style's colors, so interpolation never writes into the
     * style.
     */
    private final Vector3f startColor = new Vector3f();
    private final Vector3f midColor = new Vector3f();
    private final Vector3f endColor = new Vector3f();
    private final Vector3f currentColor = new Vector3f();

    private float startSize;
    private float midSize;
    private float endSize;

    private float startEmissive;
    private float midEmissive;
    private float endEmissive;

    /**
     * These defaults are replaced by reset; a particle taken from the pool keeps its previous
     * state until then.
     */
    private class_243 position = class_243.field_1353;
    private class_243 velocity = class_243.field_1353;
    private double age;
    private double lifetime;
    private int collisionCount;
    /**
     * Per-particle cap set by reset and applied before collision; a value of 0 or below turns it
     * off.
     */
    private double speedLimit;
    private boolean active;

    private float currentSize;
    private float currentEmissive;

    /**
     * Restarts at age 0 with zero collisions and the style's start values, so a pooled particle
     * carries nothing over from its previous life.
     */
    public void reset(class_243 position, class_243 velocity, double lifetimeSeconds, SparkEmitter.Style style, double speedLimit) {
        this.position = position;
        this.velocity = velocity;
        this.lifetime = lifetimeSeconds;
        this.age = 0.0;
        this.collisionCount = 0;
        this.speedLimit = speedLimit;
        this.active = true;

        startColor.set(style.startColor());
        midColor.set(style.midColor());
        endColor.set(style.endColor());
        currentColor.set(style.startColor());

        startSize = style.startSize();
        midSize = style.midSize();
        endSize = style.endSize();
        currentSize = style.startSize();

        startEmissive = style.startEmissive();
        midEmissive = style.midEmissive();
        endEmissive = style.endEmissive();
        currentEmissive = style.startEmissive();
    }

    public boolean update(SparkEmitterManager manager, class_638 world, SparkPhysicsSettings physics, double dt) {
        if (!active) {
            return false;
        }

        // Age is checked before moving, so the update that reaches the lifetime removes the
        // particle without a final step.
        age += dt;
        if (age >= lifetime) {
            deactivate();
            return false;
        }

        class_243 velocityWithGravity = velocity.method_1019(physics.gravity().method_1021(dt));
        // Damping is exponential in dt: the default 3.2 with a 0.05 s step keeps exp(-0.16), about
        // 85%, of the velocity.
        double dampingFactor = Math.exp(-physics.linearDamping() * dt);
        velocityWithGravity = velocityWithGravity.method_1021(dampingFactor);

        double speed = velocityWithGravity.method_1033();
        if (speedLimit > 0.0 && speed > speedLimit) {
            velocityWithGravity = velocityWithGravity.method_1021(speedLimit / speed);
        }

        class_243 nextPosition = position.method_1019(velocityWithGravity.method_1021(dt));
        // On a hit, the manager's position and velocity replace the planned step; otherwise the
        // particle moves to nextPosition.
        SparkEmitterManager.CollisionResult collisionResult = manager.resolveCollision(world, position, nextPosition, velocityWithGravity, physics);

        if (collisionResult.collided()) {
            position = collisionResult.position();
            velocityWithGravity = collisionResult.velocity();
            collisionCount++;
            // With the default limit of 3, the third hit ends the particle; a limit of 0 or 1 ends
            // it on the first hit.
            if (collisionCount >= physics.collisionLimit()) {
                deactivate();
                return false;
            }
        } else {
            position = nextPosition;
        }

        velocity = velocityWithGravity;
        refreshAppearance();
        return true;
    }

    private void refreshAppearance() {
        // Progress runs in two halves: at 0.25 the values sit halfway from start to mid, and at
        // 0.75 halfway from mid to end.
        float lifeProgress = (float) class_3532.method_15350(age / lifetime, 0.0, 1.0);
        if (lifeProgress < 0.5f) {
            float t = lifeProgress / 0.5f;
            lerpColor(startColor, midColor, t, currentColor);
            currentSize = class_3532.method_16439(t, startSize, midSize);
            currentEmissive = class_3532.method_16439(t, startEmissive, midEmissive);
        } else {
            float t = (lifeProgress - 0.5f) / 0.5f;
            lerpColor(midColor, endColor, t, currentColor);
            currentSize = class_3532.method_16439(t, midSize, endSize);
            currentEmissive = class_3532.method_16439(t, midEmissive, endEmissive);
        }
    }

    private static void lerpColor(Vector3f from, Vector3f to, float t, Vector3f out) {
        out.set(from).lerp(to, class_3532.method_15363(t, 0f, 1f));
    }

    public void deactivate() {
        this.active = false;
    }

    public boolean isActive() {
        return active;
    }

    public class_243 position() {
        return position;
    }

    public class_243 velocity() {
        return velocity;
    }

    public double age() {
        return age;
    }

    public double lifetime() {
        return lifetime;
    }

    /**
     * Returns a copy, so callers cannot change the interpolated color.
     */
    public Vector3f color() {
        return new Vector3f(currentColor);
    }

    public float size() {
        return currentSize;
    }

    public float emissiveStrength() {
        return currentEmissive;
    }
}
