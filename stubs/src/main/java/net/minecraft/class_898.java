/** Stand-in for Minecraft's EntityRenderDispatcher (class_898): draws an entity as its bounding box (six quads, 24 vertices) and then its name tag through its renderer, where the mod's label hook runs. */
package net.minecraft;

import org.joml.Matrix4f;

public class class_898 {
    private static final class_1921 ENTITY_LAYER = new class_1921();
    private static final int[][] FACES = {{0, 1, 3, 2}, {4, 5, 7, 6}, {0, 1, 5, 4}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 3, 7, 5}};
    public boolean field_4681;
    private final class_897 renderer = new class_897();

    /** getLight: full light, as the stand-in world has no light levels. */
    public int method_23839(class_1297 entity, float tickDelta) {
        return 0xF000F0;
    }

    /** render: the entity drawn at x, y, z from the camera through the matrices. */
    public void method_62424(class_1297 entity, double x, double y, double z, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        Matrix4f matrix = matrices.method_23760().method_23761();
        class_4588 buffer = vertexConsumers.getBuffer(ENTITY_LAYER);
        for (int[] face : FACES) {
            for (int corner : face) {
                float cornerX = (float) x + ((corner & 1) == 0 ? -entity.width / 2 : entity.width / 2);
                float cornerY = (float) y + ((corner & 2) == 0 ? 0.0F : entity.height);
                float cornerZ = (float) z + ((corner & 4) == 0 ? -entity.width / 2 : entity.width / 2);
                buffer.method_22918(matrix, cornerX, cornerY, cornerZ).method_39415(-1);
            }
        }
        matrices.method_22903();
        matrices.method_22904(x, y + entity.height + 0.5, z);
        // The tag is always drawn, with a blank state, whereas the game fills the state from the
        // entity and draws a tag only when there is one.
        renderer.method_3926(new class_10017(), entity.method_5476(), matrices, vertexConsumers, light);
        matrices.method_22909();
    }
}
