/** Stand-in for Minecraft's BufferBuilderStorage (class_4599): the client's shared vertex buffers. */
package net.minecraft;

public class class_4599 {
    private final class_4597.class_4598 entityVertexConsumers = new class_4597.class_4598();

    /** The buffers entities and world overlays are written to. */
    public class_4597.class_4598 method_23000() { return entityVertexConsumers; }
}
