package pub.aesthetic.event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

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
    public static final EventBus<EntityImpactEvent> ENTITY_IMPACT = new EventBus<>(true);

    private Events() {
    }

    public static void publishClientTick(class_310 client) {
        CLIENT_TICK.publish(new ClientTickEvent(client));
    }

    public static void publishEntityImpact(EntityImpactEvent event) {
        ENTITY_IMPACT.publish(event);
    }
}
