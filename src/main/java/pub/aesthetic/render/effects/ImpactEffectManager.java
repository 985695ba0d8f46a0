/*
 * Hooks spark effects into the client's event bus: each entity impact in a client world spawns one
 * burst emitter, and each world render prepares the emitter manager's frame with the partial tick
 * and then draws the shared render batch. The emitter manager and the render batch are singletons
 * shared by every handler here. On client initialization only the batch is reset, while a resource
 * reload resets both. registerEventHandlers must run before impacts or renders arrive, because it
 * initializes the emitter manager before subscribing any handler.
 */
package pub.aesthetic.render.effects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_5819;
import net.minecraft.class_638;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.combat.EntityImpactEvent;
import pub.aesthetic.event.render.WorldRenderEvent;
import pub.aesthetic.render.effects.spark.SparkEmitter;
import pub.aesthetic.render.effects.spark.SparkEmitterManager;
import pub.aesthetic.render.effects.spark.SparkPhysicsSettings;
import pub.aesthetic.render.effects.spark.SparkRenderBatch;

@Environment(EnvType.CLIENT)
public final class ImpactEffectManager {

    /**
     * Sparks per ordinary hit; a hit with any critical flag doubles this to 24.
     */
    private static final int HIT_SPARKS = 12;

    private ImpactEffectManager() {
    }

    public static void registerEventHandlers() {
        SparkEmitterManager.getInstance().initialize();
        Events.ENTITY_IMPACT.subscribe(ImpactEffectManager::handleEntityImpact);
        Events.WORLD_RENDER.subscribe(ImpactEffectManager::handleWorldRender);
        // Only the render batch is reset on client initialization; pooled emitters are left as
        // they are.
        Events.CLIENT_INITIALIZE.subscribe(event -> SparkRenderBatch.getInstance().reset());

        // Clears pooled emitters and the render batch whenever client resources reload.
        final class SparkReloadListener implements SimpleSynchronousResourceReloadListener {
            private static final class_2960 RELOAD_ID = class_2960.method_60655("baltikavisuals", "spark_effects");

            @Override
            public class_2960 getFabricId() {
                return RELOAD_ID;
            }

            @Override
            public void method_14491(class_3300 manager) {
                SparkEmitterManager.getInstance().reset();
                SparkRenderBatch.getInstance().reset();
            }
        }

        // The listener is registered with Fabric's reload helper for the class_3264 resource type
        // given here, so both resets run on every reload of that type.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SparkReloadListener());
    }

    /**
     * Sparks burst from the impact point on along the hit's travel, lifted by a random direction
     * from the upper half-sphere so they arc before falling; a critical hit throws twice as many.
     */
    private static void handleEntityImpact(EntityImpactEvent event) {
        // Impacts whose target is not in a class_638 world are ignored; the pattern also binds the
        // world whose random source drives the direction.
        if (!(event.target().method_37908() instanceof class_638 world)) {
            return;
        }
        // The random hemisphere vector is added to the impact normal rather than replacing it, so
        // the emission axis leans toward the normal while the random term never pulls it downward.
        class_243 direction = event.impactNormal().method_1019(randomHemisphereDirection(world.field_9229));
        // The emitter falls back on builder defaults for style and physics; only the particle
        // count is chosen per hit.
        int particleCount = event.criticalFlags().isEmpty() ? HIT_SPARKS : HIT_SPARKS * 2;
        SparkEmitterManager.getInstance().spawnEmitter(world, event.impactPosition(), direction,
                SparkEmitter.EmissionConfig.builder().particleCount(particleCount).build(),
                SparkEmitter.Style.builder().build(),
                SparkPhysicsSettings.builder().build());
    }

    /**
     * Picks a unit direction on the upper hemisphere: v sets the height and r is the matching ring
     * radius, so x² + y² + z² = 1 before normalizing, e.g. v = 0.6 gives r = 0.8. Because the
     * height is drawn uniformly, points spread evenly over the hemisphere surface, and taking y as
     * |v| keeps every point at or above the horizontal plane.
     */
    private static class_243 randomHemisphereDirection(class_5819 random) {
        double u = random.method_43058();
        double v = random.method_43058();
        double theta = 2.0d * Math.PI * u;
        double r = Math.sqrt(Math.max(0.0d, 1.0d - v * v));
        double x = r * Math.cos(theta);
        double y = Math.abs(v);
        double zComponent = r * Math.sin(theta);
        return new class_243(x, y, zComponent).method_1029();
    }

    /**
     * Frame preparation with the tick delta runs before the batch renders, so the draw uses what
     * this frame's preparation produced.
     */
    private static void handleWorldRender(WorldRenderEvent event) {
        SparkEmitterManager manager = SparkEmitterManager.getInstance();
        manager.prepareFrame(event.tickDelta());
        SparkRenderBatch.getInstance().render(event.worldRenderer());
    }

}
