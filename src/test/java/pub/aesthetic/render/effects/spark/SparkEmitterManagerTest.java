/*
 * Steps the spark emitter manager through client tick events and checks the spark physics. Sparks
 * fall under gravity, bounce off a stone block without sinking into it, and vanish after their
 * duration. A rate-only emitter spawns fractional sparks over ticks. The manager is a singleton,
 * so the test resets it at the end.
 */
package pub.aesthetic.render.effects.spark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_638;

import org.junit.jupiter.api.Test;

import pub.aesthetic.event.Events;

class SparkEmitterManagerTest {

    @Test
    void sparksFallUnderGravityBounceOffABlockAndStopAfterTheirDuration() {
        class_310 client = new class_310(null);
        class_638 world = new class_638(new class_5321<>(class_2960.method_60655("minecraft", "overworld")));
        world.blocks.put(new class_2338(0, 0, 0), class_2680.STONE);
        client.field_1687 = world;

        SparkEmitterManager manager = SparkEmitterManager.getInstance();
        manager.initialize();
        // Zero speed and zero jitter make each spark start at rest, so every motion comes from
        // gravity and collisions and the numbers below are exact.
        manager.spawnEmitter(world, new class_243(0.5, 3.0, 0.5), new class_243(0.0, 1.0, 0.0),
                SparkEmitter.EmissionConfig.builder().particleCount(4).minSpeed(0.0).maxSpeed(0.0)
                        .speedJitter(0.0).lifetimeJitter(0.0).speedLimit(20.0).build(),
                SparkEmitter.Style.builder().build(),
                SparkPhysicsSettings.builder().linearDamping(0.0).durationSeconds(1.0).collisionLimit(5)
                        .restitution(0.5).surfaceFriction(0.0).speedLimit(20.0).build());

        // The first tick both spawns the burst and steps it once.
        Events.publishClientTick(client);
        List<SparkParticle> particles = manager.activeParticles();
        assertEquals(4, particles.size());
        // One 0.05 s step of -9.8 gravity from rest.
        assertEquals(-0.49, particles.get(0).velocity().field_1351, 1.0e-9);
        // The position uses the velocity after gravity: 3.0 minus 0.49 times the 0.05 s step.
        assertEquals(3.0 - 0.49 * 0.05, particles.get(0).position().field_1351, 1.0e-9);

        boolean bounced = false;
        List<Integer> counts = new ArrayList<>();
        // Ticks 2 to 22 fill counts, so index 17 holds tick 19 and the last entry holds tick 22.
        for (int tick = 2; tick <= 22; tick++) {
            Events.publishClientTick(client);
            counts.add(particles.size());
            for (SparkParticle particle : particles) {
                // Sparks start at rest, so only a bounce can give one upward velocity.
                if (particle.velocity().field_1351 > 0.0) {
                    bounced = true;
                    // The stone's top is at y = 1; the bounce leaves the spark just above it.
                    assertTrue(particle.position().field_1351 >= 1.0, "spark sank into the block");
                }
            }
        }
        assertTrue(bounced, "no spark bounced off the block below");
        // Alive through tick 19 (0.95 s); gone once the 1 s duration has passed.
        assertEquals(4, counts.get(17));
        assertEquals(0, counts.get(counts.size() - 1));

        // No burst and half a spark a tick: the first tick spawns none, the second one.
        manager.spawnEmitter(world, new class_243(0.5, 3.0, 0.5), new class_243(0.0, 1.0, 0.0),
                SparkEmitter.EmissionConfig.builder().spawnPerSecond(10.0).build(),
                SparkEmitter.Style.builder().build(), SparkPhysicsSettings.builder().durationSeconds(1.0).build());
        // At 10 per second over 0.05 s ticks, each tick adds half a spark. The first tick leaves
        // 0.5 and the second reaches 1.
        Events.publishClientTick(client);
        Events.publishClientTick(client);
        assertEquals(1, manager.activeParticles().size());
        // Clears the singleton so these sparks do not reach other tests.
        manager.reset();
    }
}
