/*
 * Follows the description "Automatically sprints when moving forward" by subscribing a tick
 * handler on enable and removing it on disable. On each tick where field_1894 reports true through
 * method_1434, method_5715 is false and method_7344().method_7586() is above 6, the handler sets
 * field_1867 to true with method_23481. onDisable sets it back to false.
 */
package pub.aesthetic.module.movement;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.lifecycle.ClientTickEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class AutoSprintModule extends pub.aesthetic.module.Module {
    /**
     * Null while the module is disabled, and kept so that onDisable cancels exactly the
     * subscription made by onEnable.
     */
    private EventBus.EventSubscription tickSubscription;

    public AutoSprintModule() {
        super(
            "Auto Sprint",
            "baltikavisuals:icons/module/auto_sprint",
            "Automatically sprints when moving forward.",
            ModuleCategory.MOVEMENT,
            new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }

    @Override
    protected void onEnable() {
        this.tickSubscription = Events.CLIENT_TICK.subscribe(this::onTick);
    }

    @Override
    protected void onDisable() {
        // The null check lets disable run without a prior enable, and clearing the field leaves it
        // ready for the next enable.
        if (this.tickSubscription != null) {
            this.tickSubscription.unsubscribe();
            this.tickSubscription = null;
        }

        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1690 != null) {
            // onTick only ever sets this state to true, so this is the one place it is turned off.
            mc.field_1690.field_1867.method_23481(false);
        }
    }

    private void onTick(ClientTickEvent event) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null || mc.field_1690 == null) {
            return;
        }

        // The limit is strict: a value of 7 passes and a value of 6 does not.
        if (this.isEnabled()
            && mc.field_1690.field_1894.method_1434()
            && !mc.field_1724.method_5715()
            && mc.field_1724.method_7344().method_7586() > 6) {
            mc.field_1690.field_1867.method_23481(true);
        }
    }
}
