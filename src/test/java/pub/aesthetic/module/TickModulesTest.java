/*
 * Runs the in-process game and checks modules that act on ticks or key state: Low Health Alert
 * messages, Auto Sprint holding sprint, Sky Tweaks weather, Fullbright gamma, the Hit Color
 * overlay, Snap Tap and Shift Tap. Modules are switched on by display name through enable. The
 * registry is shared, so the later tests switch theirs off in a finally.
 */
package pub.aesthetic.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.loader.launch.StartExample;
import net.minecraft.class_1043;
import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_642;

import org.junit.jupiter.api.Test;

import pub.aesthetic.module.paint.SkyTweaksModule;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.ComboSetting;
import pub.aesthetic.module.setting.SwitchSetting;
import pub.aesthetic.util.GammaManager;

class TickModulesTest {

    @Test
    void tickModulesActOnGameTicks() throws Exception {
        StartExample game = new StartExample();
        game.start();
        game.run(".cfg reset");
        enable("Low Health Alert");
        game.run("health 6");
        // Health 6 is 3.0 hearts, and three ticks give a single message rather than one per tick.
        assertEquals("ticked 3\nmessage: [LowHealth] Health low: 3.0 hearts\n", game.run("tick 3"));

        enable("Auto Sprint");
        game.run("key W press");
        game.run("tick");
        // With W held, one tick is enough for the sprint key to read as pressed.
        assertTrue(game.client().field_1690.field_1867.method_1434());

        SkyTweaksModule sky = (SkyTweaksModule) enable("Sky Tweaks");
        ((SwitchSetting) sky.getSetting("Override Weather")).setValue(true);
        ((ComboSetting) sky.getSetting("Weather")).setValue("Thunder");
        // Overriding the weather with Thunder gives full rain and full thunder intensity.
        assertEquals(List.of(1.0F, 1.0F), List.of(sky.resolveRainIntensity(), sky.resolveThunderIntensity()));

        Module fullbright = enable("Fullbright");
        game.run("tick");
        // Fullbright raises gamma to 15.0 on a tick; turning it off brings back the earlier 0.5.
        assertEquals(15.0, GammaManager.getGamma());
        fullbright.setEnabled(false);
        assertEquals(0.5, GammaManager.getGamma());

        Module hitColor = enable("Hit Color");
        class_1043 overlay = game.overlay().field_21013;
        // The upload count taken before the ticks.
        int uploads = overlay.uploads;
        game.run("tick");
        ((ColorSetting) hitColor.getSetting("Hit Color")).setValue(ColorSetting.ColorValue.fromRgba(0xFF0000FF));
        // Across both ticks and the colour change, the overlay is uploaded exactly once.
        game.run("tick");
        // Packed as ABGR with the alpha inverted: opaque blue.
        assertEquals(List.of(uploads + 1, 0x00FF0000), List.of(overlay.uploads, overlay.method_4525().pixels[0]));
    }

    @Test
    void snapTapGivesTheMoveToTheLastPressedOfTwoOppositeKeys() throws Exception {
        StartExample game = new StartExample();
        game.start();
        Module snapTap = enable("Snap Tap");
        class_304 left = game.client().field_1690.field_1913;
        try {
            game.run("key A press");
            game.run("key D press");
            // Pressing D while A is held releases the left key.
            assertFalse(left.method_1434());
            game.run("key D release");
            // Releasing D hands the move back to A, which is still held.
            assertTrue(left.method_1434());
        } finally {
            snapTap.setEnabled(false);
        }
    }

    @Test
    void shiftTapSneaksBrieflyOnTheFirstFallingAttackOfAJumpOnItsServer() throws Exception {
        StartExample game = new StartExample();
        game.start();
        // The module acts only on its server, so the client is given that entry first.
        game.client().currentServerEntry = new class_642("mc.funtime.su");
        game.run("target");
        Module shiftTap = enable("Shift Tap");
        class_304 sneak = game.client().field_1690.field_1832;
        class_304 attack = game.client().field_1690.field_1886;
        try {
            // An attack on the ground before the jump does not count as the jump's first.
            game.run("fall 0");
            // This press and release happen on the ground, before the jump.
            attack.method_23481(true);
            game.run("tick");
            attack.method_23481(false);
            game.run("tick");
            game.run("fall 1.5");
            // A downward velocity with a fall of 1.5 makes the next attack a falling one.
            game.client().field_1724.velocity = new class_243(0.0, -0.5, 0.0);
            attack.method_23481(true);
            game.run("tick");
            // Sneak is pressed on that tick and released within three more.
            assertTrue(sneak.method_1434());
            game.run("tick 3");
            assertFalse(sneak.method_1434());
        } finally {
            shiftTap.setEnabled(false);
        }
    }

    private static Module enable(String name) {
        Module module = ModuleRegistry.getByName(name);
        module.setEnabled(true);
        return module;
    }
}
