/** Stand-in for Minecraft's HandledScreen (class_465): a container screen, only the mod's mixin target. */
package net.minecraft;

public class class_465 extends class_437 {
    public class_465(class_2561 title) {
        super(title);
    }
}
