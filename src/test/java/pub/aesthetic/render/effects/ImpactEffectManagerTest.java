/*
 * Checks that hitting an entity publishes an impact event and spawns sparks, that a critical hit
 * spawns twice as many, and that a resource reload clears live sparks. hitZombie builds a stone
 * floor, places a zombie target and lands one hit. The spark list belongs to the manager
 * singleton, so it is shared across tests, and each test lets its sparks die or clears them.
 */
package pub.aesthetic.render.effects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.launch.StartExample;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.junit.jupiter.api.Test;

import pub.aesthetic.event.EventBus.EventSubscription;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.combat.EntityImpactEvent;
import pub.aesthetic.render.effects.spark.SparkEmitterManager;
import pub.aesthetic.render.effects.spark.SparkParticle;

class ImpactEffectManagerTest {
    /**
     * This is the singleton's live list, so its size after each tick reflects the current sparks.
     */
    private static final List<SparkParticle> SPARKS = SparkEmitterManager.getInstance().activeParticles();

    private static StartExample hitZombie() throws Exception {
        StartExample game = new StartExample();
        game.start();
        // Stone at y 63 lies under both the player and the zombie, so the sparks have a floor.
        for (int x = -4; x <= 4; x++) {
            for (int z = -2; z <= 8; z++) {
                game.client().field_1687.blocks.put(new class_2338(x, 63, z), class_2680.STONE);
            }
        }
        game.run("target Zombie 20");
        game.run("hit 4");
        game.run("tick");
        return game;
    }

    @Test
    void aHitSparksAndACriticalHitSparksMore() throws Exception {
        List<EntityImpactEvent> impacts = new ArrayList<>();
        StartExample game;
        // Closing the subscription stops recording impacts once the hits are done.
        try (EventSubscription subscription = Events.ENTITY_IMPACT.subscribe(impacts::add)) {
            game = hitZombie();
            int sparks = SPARKS.size();
            assertTrue(sparks > 0, "no sparks");
            // The first hit's sparks die out before the critical hit.
            game.run("tick 25");

            // Falling 1.5 before the hit makes it a melee critical.
            game.run("fall 1.5");
            game.run("hit 4");
            game.run("tick");
            // The critical hit spawns exactly twice the plain hit's sparks, since the earlier ones
            // have died out.
            assertEquals(2 * sparks, SPARKS.size());
        }
        // The zombie's box faces the player at z = 2.7; the hit travels from the player's eyes.
        EntityImpactEvent hit = impacts.get(0);
        assertEquals(2.7, hit.impactPosition().field_1350, 1e-6);
        assertTrue(hit.impactPosition().field_1351 > 64.0 && hit.impactPosition().field_1351 < 65.8);
        assertTrue(hit.impactNormal().field_1350 > 0.9);
        assertEquals(Set.of(), hit.criticalFlags());
        assertEquals(Set.of(EntityImpactEvent.CriticalFlag.MELEE_CRITICAL), impacts.get(1).criticalFlags());
        // Letting the sparks die keeps them out of the shared list for later tests.
        game.run("tick 30");
    }

    @Test
    void aResourceReloadClearsLiveSparks() throws Exception {
        StartExample game = hitZombie();
        assertFalse(SPARKS.isEmpty());
        // The reload clears the sparks, and the following tick shows the list empty.
        game.run("reload");
        game.run("tick");
        assertTrue(SPARKS.isEmpty());
    }
}
