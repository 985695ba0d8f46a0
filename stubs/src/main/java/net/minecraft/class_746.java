/** Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player. */
package net.minecraft;

public class class_746 extends class_1657 {
    public class_634 field_3944;

    public class_746(class_638 world, class_634 networkHandler) {
        super(world);
        this.field_3944 = networkHandler;
        this.name = class_2561.method_43470("Player");
    }
}
