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

import pub.aesthetic.event.Events;
import pub.aesthetic.event.combat.EntityImpactEvent;
import pub.aesthetic.event.render.WorldRenderEvent;
import pub.aesthetic.render.effects.spark.SparkEmitterManager;
import pub.aesthetic.render.effects.spark.SparkRenderBatch;

/**
 * Static, client-only wiring between the event bus and the spark emitter manager and render batch
 * singletons. It is never instantiated.
 */
@Environment(EnvType.CLIENT)
public final class ImpactEffectManager {

    private ImpactEffectManager() {
    }

    /**
     * Initializes the emitter manager before any handler is subscribed, so the first world render
     * already has a prepared manager to call.
     */
    public static void registerEventHandlers() {
        SparkEmitterManager.getInstance().initialize();
        Events.ENTITY_IMPACT.subscribe(ImpactEffectManager::handleEntityImpact);
        Events.WORLD_RENDER.subscribe(ImpactEffectManager::handleWorldRender);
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

        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SparkReloadListener());
    }

    private static void handleEntityImpact(EntityImpactEvent event) {
    }

    /**
     * Returns a unit direction whose y is never negative. Height is drawn uniformly, so directions
     * spread evenly over the upper half-sphere instead of crowding at the top.
     */
    private static class_243 randomHemisphereDirection(class_5819 random) {
        double u = random.method_43058();
        double v = random.method_43058();
        double theta = 2.0d * Math.PI * u;
        double z = v;
        double r = Math.sqrt(Math.max(0.0d, 1.0d - z * z));
        double x = r * Math.cos(theta);
        double y = Math.abs(z);
        double zComponent = r * Math.sin(theta);
        return new class_243(x, y, zComponent).method_1029();
    }

    /**
     * The manager prepares the frame first, and only then is the batch drawn.
     */
    private static void handleWorldRender(WorldRenderEvent event) {
        SparkEmitterManager manager = SparkEmitterManager.getInstance();
        manager.prepareFrame(event.frameDepth());
        SparkRenderBatch.getInstance().render(event.worldRenderer());
    }

}
