/*
 * Makes the most recently pressed of two opposite movement keys the one that moves the player.
 * While enabled it listens to key input and records which of the forward, back, left and right
 * keys are down. On a press it releases the opposite binding, and on a release it presses the
 * opposite binding again if that key is still down. The held array is the only state, and it is
 * reset on enable.
 */
package pub.aesthetic.module.movement;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.input.KeyInputEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class SnapTapModule extends pub.aesthetic.module.Module {
    /**
     * Set while enabled and null otherwise.
     */
    private EventBus.EventSubscription keySubscription;

    /**
     * Whether the key of each movement binding (forward, back, left, right) is held down, as the key
     * events tell; the bindings' own pressed state is what this module changes.
     */
    private final boolean[] held = new boolean[4];

    /**
     * Only module metadata is passed to the superclass; while enabled, the key listener below lets
     * the last pressed of two opposite movement keys move the player.
     */
    public SnapTapModule() {
        super(
                "Snap Tap",
                "baltikavisuals:icons/module/snap_tap",
                "The last pressed of two opposite movement keys wins.",
                ModuleCategory.MOVEMENT,
                new KeyBinding()
        );
    }

    @Override
    protected void onEnable() {
        // Keys held before enabling are not known; they count once pressed again.
        Arrays.fill(this.held, false);
        this.keySubscription = Events.KEY_INPUT.subscribe(this::onKeyInput);
    }

    @Override
    protected void onDisable() {
        if (this.keySubscription != null) {
            this.keySubscription.unsubscribe();
            this.keySubscription = null;
        }
    }

    /**
     * Runs before the game handles the key, so the game then presses or releases the key's own
     * binding itself; this only changes the opposite binding.
     */
    private void onKeyInput(KeyInputEvent event) {
        class_310 mc = class_310.method_1551();
        // Repeats carry no change of state, and without options there are no bindings to compare
        // against.
        if (mc == null || mc.field_1690 == null || event.action() == GLFW.GLFW_REPEAT) {
            return;
        }

        class_315 options = mc.field_1690;
        // Opposites sit side by side, so index ^ 1 is the opposite binding.
        class_304[] bindings = {options.field_1894, options.field_1881, options.field_1913, options.field_1849};
        boolean pressed = event.action() == GLFW.GLFW_PRESS;
        for (int i = 0; i < bindings.length; i++) {
            // Skips bindings whose key the event's key and scancode do not match; every binding
            // that does match is handled.
            if (!bindings[i].method_1417(event.key(), event.scancode())) {
                continue;
            }
            // Updated even while a screen is open, so a key let go inside chat is not still
            // counted as held afterwards.
            this.held[i] = pressed;
            // The game presses movement bindings only with no screen open, so neither does this.
            if (mc.field_1755 != null) {
                continue;
            }
            class_304 opposite = bindings[i ^ 1];
            if (pressed) {
                // Example: hold A for left, then press D for right, and the left binding is
                // released so D moves the player. Release D while A is still down and left is
                // pressed again.
                opposite.method_23481(false);
            } else if (this.held[i ^ 1]) {
                // The opposite key is still held down: it moves the player again.
                opposite.method_23481(true);
            }
        }
    }
}
