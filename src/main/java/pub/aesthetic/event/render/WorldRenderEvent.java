/*
 * An immutable bundle for one world-drawing pass, posted on WORLD_RENDER, which runs the lowest
 * priority first.
 */
package pub.aesthetic.event.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import pub.aesthetic.event.Event;
import pub.aesthetic.render.world.WorldRenderer;

/**
 * Posted once per frame while the world is drawn. The client may be null, so subscribers check
 * it; tickDelta is the sub-tick fraction of the frame (0..1).
 */
@Environment(EnvType.CLIENT)
public final class WorldRenderEvent implements Event {

    private final class_310 client;
    private final WorldRenderer worldRenderer;
    /**
     * Used to blend between the previous and current tick's positions so that motion stays smooth
     * between ticks.
     */
    private final float tickDelta;

    public WorldRenderEvent(class_310 client, WorldRenderer worldRenderer, float tickDelta) {
        this.client = client;
        this.worldRenderer = worldRenderer;
        this.tickDelta = tickDelta;
    }

    public class_310 client() {
        return client;
    }

    public WorldRenderer worldRenderer() {
        return worldRenderer;
    }

    public float tickDelta() {
        return tickDelta;
    }
}
