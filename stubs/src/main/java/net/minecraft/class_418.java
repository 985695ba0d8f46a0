/** Stand-in for Minecraft's DeathScreen (class_418): shown while the player is dead; the mod's Quick Respawn hook runs at the start of its tick, as the game's mixin would. */
package net.minecraft;

import net.fabricmc.loader.launch.AppliedMixins;
import pub.aesthetic.mixin.DeathScreenQuickRespawnMixin;

public class class_418 extends class_437 {
    private static final DeathScreenQuickRespawnMixin HOOK = new DeathScreenQuickRespawnMixin() { };

    public class_418(class_2561 message, boolean hardcore) {
        super(class_2561.method_43471("deathScreen.title"));
    }

    /** The screen's tick while shown; the mod hooks its start. */
    public void method_25393() {
        // Minecraft's tick also counts ticks and enables the buttons at 20; this stub doesn't.
        AppliedMixins.inject(DeathScreenQuickRespawnMixin.class, HOOK, "aesthetic$quickRespawn", "tick");
    }
}
