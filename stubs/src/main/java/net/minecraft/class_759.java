/** Stand-in for Minecraft's HeldItemRenderer (class_759): draws the first-person hands; here it only keeps the matrix push and pop around one hand. */
package net.minecraft;

public class class_759 {
    /** Draws one hand and its item; everything for the hand happens between the push and the pop. */
    public void method_3228(class_742 player, float tickProgress, float pitch, class_1268 hand, float swingProgress, class_1799 item,
            float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        matrices.method_22909();
    }
}
