/** Stand-in for Minecraft's VoxelShape (class_265): one box in block-local units, or empty. */
package net.minecraft;

public class class_265 {
    public static final class_265 EMPTY = new class_265(0.0, 0.0, 0.0, true);
    public static final class_265 FULL = new class_265(1.0, 1.0, 1.0, false);
    private final double maxX;
    private final double maxY;
    private final double maxZ;
    private final boolean empty;

    public class_265(double maxX, double maxY, double maxZ, boolean empty) {
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
        this.empty = empty;
    }

    /**
     * EMPTY gives 0 here, where Minecraft's getMax gives negative infinity for an empty shape.
     */
    public double method_1105(class_2350.class_2351 axis) {
        return switch (axis) {
            case field_11048 -> maxX;
            case field_11052 -> maxY;
            case field_11051 -> maxZ;
        };
    }

    public boolean method_1110() { return empty; }
}
