/** Stand-in for Minecraft's EntityRenderer (class_897): draws an entity's name tag (one quad); the mod's label hook runs first, as the game's mixin would. */
package net.minecraft;

import net.fabricmc.loader.launch.AppliedMixins;
import org.joml.Matrix4f;
import pub.aesthetic.mixin.EntityRendererMixin;

public class class_897 {
    private static final EntityRendererMixin HOOK = new EntityRendererMixin() { };
    private static final class_1921 LABEL_LAYER = new class_1921();

    /** renderLabelIfPresent: a quad at the top of the matrices, as wide as the text. */
    public void method_3926(class_10017 state, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (AppliedMixins.inject(EntityRendererMixin.class, HOOK, "aesthetic$skipLabelDuringCapture", "renderLabelIfPresent",
                state, text, matrices, vertexConsumers, light)) {
            return;
        }
        Matrix4f matrix = matrices.method_23760().method_23761();
        // A white quad, 0.05 wide per character each side, stands in for the game's drawn text,
        // and the light argument goes unused.
        float halfWidth = text.getString().length() * 0.025F;
        class_4588 buffer = vertexConsumers.getBuffer(LABEL_LAYER);
        buffer.method_22918(matrix, -halfWidth, 0.0F, 0.0F).method_39415(-1);
        buffer.method_22918(matrix, -halfWidth, 0.25F, 0.0F).method_39415(-1);
        buffer.method_22918(matrix, halfWidth, 0.25F, 0.0F).method_39415(-1);
        buffer.method_22918(matrix, halfWidth, 0.0F, 0.0F).method_39415(-1);
    }
}
