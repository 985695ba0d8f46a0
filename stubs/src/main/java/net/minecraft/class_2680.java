/** Stand-in for Minecraft's BlockState (class_2680): a block with a collision shape. */
package net.minecraft;

public class class_2680 {
    public static final class_2680 AIR = new class_2680(class_265.EMPTY);
    public static final class_2680 STONE = new class_2680(class_265.FULL);
    private final class_265 shape;
    public class_3908 screenHandlerFactory;

    public class_2680(class_265 shape) {
        this.shape = shape;
    }

    public class_3908 method_26196(class_1937 world, class_2338 pos) { return screenHandlerFactory; }
    /**
     * Ignores world and pos, which Minecraft passes on to the block's own shape.
     */
    public class_265 method_26220(class_1922 world, class_2338 pos) { return shape; }
}
