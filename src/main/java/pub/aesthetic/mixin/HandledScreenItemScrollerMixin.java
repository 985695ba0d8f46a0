/*
 * Adds two ItemScrollerModule shortcuts to class_465 screens. Dragging with the left mouse button
 * while method_25442 is true clicks the first eligible slot under the cursor, at most once per
 * module delay. Pressing the key bound to field_1690.field_1869 while both method_25442 and
 * method_25441 are true sends a click for every slot whose stack matches the hovered stack's item.
 * Both handlers do nothing unless the module exists and is enabled.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pub.aesthetic.module.player.ItemScrollerModule;

@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class HandledScreenItemScrollerMixin extends class_437 {

    /**
     * Time in milliseconds of the last click sent by a drag; one value per screen instance.
     * Starting at 0 makes the first drag pass the delay check.
     */
    @Unique
    private long aesthetic$lastClickTime = 0;

    @Shadow
    protected abstract boolean method_2387(class_1735 slot, double mouseX, double mouseY);

    @Shadow
    protected abstract void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType);

    @Shadow @Nullable protected class_1735 field_2787;
    @Shadow protected class_1703 field_2797;

    /**
     * Needed only so the class compiles as a subclass of class_437.
     */
    protected HandledScreenItemScrollerMixin() {
        super(null);
    }

    @Inject(method = "mouseDragged", at = @At("HEAD"))
    private void aesthetic$onMouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY, CallbackInfoReturnable<Boolean> cir) {
        ItemScrollerModule module = ItemScrollerModule.getInstance();
        if (module == null || !module.isEnabled()) return;
        if (button != GLFW.GLFW_MOUSE_BUTTON_1 || !class_437.method_25442()) return;

        long currentTime = System.currentTimeMillis();
        long delay = module.getDelay();

        // Example: with a delay of 50 and a last click at 1000, a drag at 1030 is ignored and a
        // drag at 1050 goes ahead.
        if (currentTime - aesthetic$lastClickTime < delay) return;

        // The loop stops after the first slot that is under the cursor and passes both slot
        // checks, so each drag event sends at most one click.
        for (class_1735 slot : this.field_2797.field_7761) {
            if (this.method_2387(slot, mouseX, mouseY)) {
                if (slot.method_7682() && slot.method_7681()) {
                    this.method_2383(slot, slot.field_7874, 1, class_1713.field_7794);
                    // The timestamp moves only when a click is actually sent, so dragging over
                    // empty space does not start the delay.
                    aesthetic$lastClickTime = currentTime;
                    break;
                }
            }
        }
    }

    /**
     * Runs at HEAD, before the screen's own key handling would throw the hovered stack, and only
     * for the key bound to field_1690.field_1869.
     */
    @Inject(method = "keyPressed", at = @At("HEAD"), cancellable = true)
    private void aesthetic$onKeyPressed(int keyCode, int scanCode, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        ItemScrollerModule module = ItemScrollerModule.getInstance();
        if (module == null || !module.isEnabled()) return;

        class_310 client = class_310.method_1551();

        if (!client.field_1690.field_1869.method_1417(keyCode, scanCode)) return;

        if (!class_437.method_25442() || !class_437.method_25441()) return;

        // If no slot is hovered, or the hovered slot fails method_7681, the key falls through to
        // the screen's own handling.
        if (this.field_2787 != null && this.field_2787.method_7681()) {
            class_1799 clicked = this.field_2787.method_7677();
            // An empty hovered stack also returns without cancelling, leaving the key to vanilla.
            if (clicked.method_7960()) return;

            for (class_1735 slot : this.field_2797.field_7761) {
                // Matches on the item alone via method_31574, and sends each click directly
                // through client.field_1761 using the handler's field_7763 and the player
                // field_1724 rather than through method_2383.
                if (slot.method_7681() && slot.method_7677().method_31574(clicked.method_7909())) {
                    client.field_1761.method_2906(this.field_2797.field_7763, slot.field_7874, 1, class_1713.field_7795, client.field_1724);
                }
            }
            // Returning true and cancelling stops the screen's own handler from also acting on
            // this key.
            cir.setReturnValue(true);
            cir.cancel();
        }
    }
}
