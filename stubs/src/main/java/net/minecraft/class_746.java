/** Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player. */
package net.minecraft;

public class class_746 extends class_742 {
    public class_634 field_3944;

    public class_746(class_638 world, class_634 networkHandler) {
        super(world);
        this.field_3944 = networkHandler;
        this.name = class_2561.method_43470("Player");
    }

    /** Asks to respawn; with no server here the respawn comes back at once: full health, and the client leaves the death screen. */
    public void method_7331() {
        health = maxHealth;
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1755 instanceof class_418) {
            client.method_1507(null);
        }
    }
}
