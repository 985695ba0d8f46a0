/** Stand-in for Minecraft's GameMenuScreen (class_433): the pause menu. */
package net.minecraft;

public class class_433 extends class_437 {
    public class_433() {
        super(class_2561.method_43471("menu.game"));
    }

    /** Leaves the world from the pause menu; the mod hooks its start. */
    public static void method_72130(class_310 client, class_2561 reason) {
        client.method_18096(null, false);
    }
}
