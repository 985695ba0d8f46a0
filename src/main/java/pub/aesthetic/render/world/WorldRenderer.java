/*
 * Holds the five references it is built with and hands them back unchanged. Nothing is copied, so
 * changes made through a getter, such as pushing the matrix stack, reach the object the
 * constructor was given.
 */
package pub.aesthetic.render.world;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * The game's world-drawing state for the current frame. The matrix stack is camera-relative, so
 * callers translate by position minus camera position; the projection times the position
 * (model-view) matrix maps world-space offsets to clip space.
 */
@Environment(EnvType.CLIENT)
public final class WorldRenderer {

    private final class_4184 camera;
    private final class_4587 matrixStack;
    private final class_4597.class_4598 bufferSource;
    private final Matrix4f projectionMatrix;
    private final Matrix4f positionMatrix;

    /**
     * Every argument is stored as is, with no null checks.
     */
    public WorldRenderer(class_4184 camera, class_4587 matrixStack, class_4597.class_4598 bufferSource,
            Matrix4f projectionMatrix, Matrix4f positionMatrix) {
        this.camera = camera;
        this.matrixStack = matrixStack;
        this.bufferSource = bufferSource;
        this.projectionMatrix = projectionMatrix;
        this.positionMatrix = positionMatrix;
    }

    public class_4184 camera() {
        return camera;
    }

    public class_4587 matrixStack() {
        return matrixStack;
    }

    public class_4597.class_4598 bufferSource() {
        return bufferSource;
    }

    /**
     * The vertex consumer of one layer, from the frame's buffer source; the layer is drawn when the
     * buffer source draws it.
     */
    public class_4588 getBuffer(class_1921 layer) {
        // Delegates to the buffer source, with no caching of its own.
        return bufferSource.getBuffer(layer);
    }

    /**
     * The Matrix4f returned is mutable and shared, so a caller that needs a changed matrix copies
     * it first.
     */
    public Matrix4f projectionMatrix() {
        return projectionMatrix;
    }

    public Matrix4f positionMatrix() {
        return positionMatrix;
    }
}
