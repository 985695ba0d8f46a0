/** Stand-in for Minecraft's VertexConsumer (class_4588): only the members the mod calls. */
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {
    /** Starts a vertex at a position. */
    class_4588 method_22912(float x, float y, float z);
    class_4588 method_22913(float u, float v);
    class_4588 method_39415(int argb);

    /**
     * Channels are rounded here, so 0.5 gives 128, while Minecraft truncates and gives 127.
     */
    default class_4588 method_22915(float red, float green, float blue, float alpha) {
        return method_39415(Math.round(alpha * 255) << 24 | Math.round(red * 255) << 16 | Math.round(green * 255) << 8 | Math.round(blue * 255));
    }

    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f position = matrix.transformPosition(new Vector3f(x, y, z));
        return method_22912(position.x, position.y, position.z);
    }

    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        return method_22918(entry.method_23761(), x, y, z);
    }
}
