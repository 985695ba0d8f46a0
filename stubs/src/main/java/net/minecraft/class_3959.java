/** Stand-in for Minecraft's RaycastContext (class_3959): the segment of a block raycast. */
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;

    /**
     * Shape type, fluid handling and entity are dropped; Minecraft's raycast uses them to choose
     * shapes.
     */
    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
    }

    public class_243 start() { return start; }
    public class_243 end() { return end; }

    /** Stand-in for RaycastContext.FluidHandling. */
    public enum class_242 {
        field_1348
    }

    /** Stand-in for RaycastContext.ShapeType. */
    public enum class_3960 {
        field_17558
    }
}
