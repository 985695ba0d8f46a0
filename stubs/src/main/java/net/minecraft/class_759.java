/** Stand-in for Minecraft's HeldItemRenderer (class_759): draws the first-person hands; here it keeps the matrix push and pop around one hand, runs the mod's held-item hooks where the game's mixin does, and records each hand's matrix, as the item would be drawn with it. */
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import net.fabricmc.loader.launch.AppliedMixins;
import org.joml.Matrix4f;
import pub.aesthetic.mixin.HeldItemRendererMixin;

public class class_759 {
    private static final HeldItemRendererMixin HOOK = new HeldItemRendererMixin() { };
    /** The matrix each hand was last drawn with. */
    public final Map<class_1268, Matrix4f> drawn = new EnumMap<>(class_1268.class);

    /** Draws one hand and its item; everything for the hand happens between the push and the pop. */
    public void method_3228(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress, class_1799 item,
            float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        drawn.remove(hand);
        if (AppliedMixins.inject(HeldItemRendererMixin.class, HOOK, "aesthetic$hideHands", "renderFirstPersonItem",
                player, tickProgress, pitch, hand, swingProgress, item, equipProgress, matrices, vertexConsumers, light)) {
            return;
        }
        swingProgress = (float) AppliedMixins.call(HeldItemRendererMixin.class, HOOK, "aesthetic$noFoodSwing",
                swingProgress, player, tickProgress, pitch, hand, swingProgress, item, equipProgress, matrices, vertexConsumers, light);
        equipProgress = (float) AppliedMixins.call(HeldItemRendererMixin.class, HOOK, "aesthetic$oldAnimations", equipProgress);
        // No equip, swing or eating transform is applied here, so the recorded matrix holds only
        // the caller's and the hook's changes.
        matrices.method_22903();
        AppliedMixins.inject(HeldItemRendererMixin.class, HOOK, "aesthetic$transformHand", "renderFirstPersonItem",
                player, tickProgress, pitch, hand, swingProgress, item, equipProgress, matrices, vertexConsumers, light);
        drawn.put(hand, new Matrix4f(matrices.method_23760().method_23761()));
        matrices.method_22909();
    }
}
