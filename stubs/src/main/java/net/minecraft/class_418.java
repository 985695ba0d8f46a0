/** Stand-in for Minecraft's DeathScreen (class_418): shown while the player is dead. */
package net.minecraft;

public class class_418 extends class_437 {
    public class_418(class_2561 message, boolean hardcore) {
        super(class_2561.method_43471("deathScreen.title"));
    }

    /** The screen's tick while shown; the mod hooks its start. */
    public void method_25393() {}
}
