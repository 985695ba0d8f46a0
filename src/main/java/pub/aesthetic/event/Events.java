/*
 * A static holder of the mod's channels plus helpers that build and publish the per-frame and
 * per-tick events. Input, tick, init and impact channels are created with highestFirst true. The
 * three drawing channels use false.
 */
package pub.aesthetic.event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_332;

import pub.aesthetic.event.combat.EntityImpactEvent;
import pub.aesthetic.event.input.CursorLockEvent;
import pub.aesthetic.event.input.KeyInputEvent;
import pub.aesthetic.event.input.MouseButtonEvent;
import pub.aesthetic.event.input.MouseScrollEvent;
import pub.aesthetic.event.input.MouseUpdateEvent;
import pub.aesthetic.event.lifecycle.ClientInitializeEvent;
import pub.aesthetic.event.lifecycle.ClientTickEvent;
import pub.aesthetic.event.render.HeldItemRendererEvent;
import pub.aesthetic.event.render.RenderEvent;
import pub.aesthetic.event.render.WorldRenderEvent;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontRegistry;

/**
 * Every channel of the mod. Input and game-state channels run the highest priority first; drawing
 * channels run it last, so it ends up on top.
 */
@Environment(EnvType.CLIENT)
public final class Events {
    public static final EventBus<ClientTickEvent> CLIENT_TICK = new EventBus<>(true);
    public static final EventBus<ClientInitializeEvent> CLIENT_INITIALIZE = new EventBus<>(true);
    public static final EventBus<KeyInputEvent> KEY_INPUT = new EventBus<>(true);
    public static final EventBus<MouseButtonEvent> MOUSE_BUTTON = new EventBus<>(true);
    public static final EventBus<MouseScrollEvent> MOUSE_SCROLL = new EventBus<>(true);
    public static final EventBus<MouseUpdateEvent> MOUSE_UPDATE = new EventBus<>(true);
    public static final EventBus<CursorLockEvent> CURSOR_LOCK = new EventBus<>(true);
    public static final EventBus<RenderEvent> RENDER = new EventBus<>(false);
    public static final EventBus<HeldItemRendererEvent> HELD_ITEM_RENDER = new EventBus<>(false);
    public static final EventBus<WorldRenderEvent> WORLD_RENDER = new EventBus<>(false);
    /**
     * Highest priority first, like the input channels, although impacts are game state rather than
     * input.
     */
    public static final EventBus<EntityImpactEvent> ENTITY_IMPACT = new EventBus<>(true);

    private Events() {
    }

    /**
     * A new event object is made every tick.
     */
    public static void publishClientTick(class_310 client) {
        CLIENT_TICK.publish(new ClientTickEvent(client));
    }

    public static void publishEntityImpact(EntityImpactEvent event) {
        ENTITY_IMPACT.publish(event);
    }

    /**
     * One HUD frame: a renderer over the HUD's DrawContext with the game's text renderer and GUI
     * scale, the default font, and the framebuffer size as the viewport.
     */
    public static void publishRender(class_310 client, class_332 context) {
        // The window is read on every call, so a resize takes effect on the next frame.
        class_1041 window = client.method_22683();
        // A fresh Renderer2D is built for every frame, so nothing set on one frame's renderer
        // carries into the next.
        Renderer2D renderer = new Renderer2D(context, client.field_1772, window.method_4495());
        RENDER.publish(new RenderEvent(renderer, FontRegistry.DEFAULT, window.method_4489(), window.method_4506()));
    }
}
