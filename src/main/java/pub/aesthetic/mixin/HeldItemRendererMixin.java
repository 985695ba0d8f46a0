/*
 * Hooks each per-hand call of the first-person item draw. The first hook can cancel the whole
 * draw; otherwise two parameter rewrites run at the head, one zeroing the swing of a hand that is
 * eating or drinking and one keeping equip progress at zero. After the hand's matrix push, the
 * Hand ViewModel transform is applied and the event is published with the transformed stack.
 * Because all of this happens inside that push, the changes end when the hand's draw pops the
 * stack and never reach the other hand.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.render.HeldItemRendererEvent;
import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.HandViewModelModule;
import pub.aesthetic.module.paint.HandViewModule;

/**
 * The first-person hand, drawn once per hand: Hand ViewModel may hide it, drop its swing while it
 * eats or drinks, and move, turn and scale it; Hand View's old animations keep the item raised;
 * HELD_ITEM_RENDER is published with the hand's own matrices.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {

    @Inject(method = "renderFirstPersonItem", at = @At("HEAD"), cancellable = true)
    private void aesthetic$hideHands(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress, class_1799 item,
            float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // Cancelling here skips the transform and the HELD_ITEM_RENDER event as well, since both
        // run later in the same draw.
        if (Modules.get(HandViewModelModule.class).shouldHideHands()) {
            ci.cancel();
        }
    }

    /**
     * ordinal 2 picks the third float parameter, swingProgress (after tickProgress and pitch).
     */
    @ModifyVariable(method = "renderFirstPersonItem", at = @At("HEAD"), ordinal = 2, argsOnly = true)
    private float aesthetic$noFoodSwing(float swing, class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress,
            class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Only the hand actually in use is affected, and only for the two use actions checked. The
        // other hand, and other uses such as a bow, keep their swing.
        boolean eating = player.method_6115() && player.method_6058() == hand
                && (item.method_7976() == class_1839.field_8950 || item.method_7976() == class_1839.field_8946);
        // Returning the incoming value unchanged leaves the game's swing animation as it was.
        return eating && Modules.get(HandViewModelModule.class).shouldDisableFoodSwing() ? 0.0F : swing;
    }

    /**
     * Old animations: the item never dips (after an attack or a swap), as before the attack
     * cooldown.
     */
    @ModifyVariable(method = "renderFirstPersonItem", at = @At("HEAD"), ordinal = 3, argsOnly = true)
    private float aesthetic$oldAnimations(float equipProgress) {
        // ordinal 3 is equipProgress. Forcing it to 0 keeps the item at its fully raised position
        // every frame.
        return Modules.get(HandViewModule.class).oldAnimations() ? 0.0F : equipProgress;
    }

    @Inject(method = "renderFirstPersonItem", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/util/math/MatrixStack;push()V", ordinal = 0, shift = At.Shift.AFTER))
    private void aesthetic$transformHand(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress, class_1799 item,
            float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // The transform goes before the event, so subscribers receive matrices that already
        // include the hand's position, rotation and scale.
        aesthetic$applyHandTransform(matrices, hand);
        Events.HELD_ITEM_RENDER.publish(new HeldItemRendererEvent(matrices, hand));
    }

    /**
     * While Hand ViewModel is enabled, moves one hand by its position, turns it about X, Y then Z by
     * its rotation (degrees) and scales it, in the hand's own matrices.
     */
    @Unique
    private void aesthetic$applyHandTransform(class_4587 matrices, class_1268 hand) {
        HandViewModelModule module = Modules.get(HandViewModelModule.class);
        if (!module.isEnabled()) {
            return;
        }
        // Any hand other than field_5808 uses the off-hand values.
        boolean main = hand == class_1268.field_5808;
        // The translation comes first, so each rotation turns the hand about the moved origin, and
        // the scale applied last does not scale the offset. For example, a scale of 1.5 enlarges
        // the item about its shifted, turned pivot.
        matrices.method_46416(main ? module.getMainPosX() : module.getOffPosX(), main ? module.getMainPosY() : module.getOffPosY(),
                main ? module.getMainPosZ() : module.getOffPosZ());
        matrices.method_22907(class_7833.field_40714.rotationDegrees(main ? module.getMainRotX() : module.getOffRotX()));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(main ? module.getMainRotY() : module.getOffRotY()));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(main ? module.getMainRotZ() : module.getOffRotZ()));
        float scale = main ? module.getMainScale() : module.getOffScale();
        matrices.method_22905(scale, scale, scale);
    }
}
