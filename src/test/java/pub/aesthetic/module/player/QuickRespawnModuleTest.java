/*
 * Checks that the quick-respawn module confirms the death screen on its tick only while it is
 * enabled. A dead player and an open death screen are set up first, and the screen is ticked once
 * with the module off and once with it on.
 */
package pub.aesthetic.module.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.fabricmc.loader.launch.StartExample;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_418;

import org.junit.jupiter.api.Test;

import pub.aesthetic.module.Modules;

class QuickRespawnModuleTest {

    @Test
    void confirmsTheDeathScreenOnlyWhileEnabled() throws Exception {
        StartExample run = new StartExample();
        run.start();
        class_310 client = run.client();
        // The player must be dead for the death screen to be meaningful to the module.
        run.run("health 0");
        class_418 deathScreen = new class_418(class_2561.method_43470("Player fell"), false);
        client.method_1507(deathScreen);
        QuickRespawnModule module = Modules.get(QuickRespawnModule.class);
        // A tick with the module off leaves the death screen open.
        deathScreen.method_25393();
        assertInstanceOf(class_418.class, client.field_1755);
        module.setEnabled(true);
        try {
            // With the module on, the tick respawns the player: the screen closes and health is
            // back at the full 20.
            deathScreen.method_25393();
            assertNull(client.field_1755);
            assertEquals(20.0F, client.field_1724.health);
        } finally {
            module.setEnabled(false);
        }
    }
}
