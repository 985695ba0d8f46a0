/*
 * Checks that several HUD modules write their values into a frame, and that the crosshair module
 * replaces the game's crosshair unless NoRender hides it. Each test starts a session and resets
 * the config first, so that earlier settings cannot leak in. State is then set up through text
 * commands before the frame output is searched for the expected lines.
 */
package pub.aesthetic.module.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.loader.launch.StartExample;

import org.junit.jupiter.api.Test;

import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleRegistry;
import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.NoRenderModule;
import pub.aesthetic.module.setting.Setting;

class HudModulesTest {

    @Test
    void hudModulesDrawTheirValuesOnAFrame() throws Exception {
        StartExample game = new StartExample();
        game.start();
        // The reset clears module states and settings left behind by other tests.
        game.run(".cfg reset");
        for (String name : List.of("FPS HUD", "Ping HUD", "Coordinates HUD", "Target HUD", "Equipment Status")) {
            ModuleRegistry.getByName(name).setEnabled(true);
        }
        // The target panel and a newly worn item fade in over half a second.
        for (String line : List.of("fps 144", "ping 42", "pos 10.5 70 -20", "yaw 90", "dimension the_nether", "target Zombie 15",
                "equip helmet 150 200", "tick", "frame", "wait 600", "tick")) {
            game.run(line);
        }
        String frame = game.run("frame");
        // "25% (50/200)" follows from the helmet line: 150 damage out of 200 leaves 50, which is
        // 25%. Yaw 90 gives "West", and the nether dimension gives "Nether".
        for (String value : List.of("144", "42ms", "10.5, 70.0, -20.0", "West", "Nether", "Zombie", "Winning", "25% (50/200)")) {
            // Each value must be a whole line on its own, with a leading space and a trailing
            // newline, so a value inside a longer one does not match.
            assertTrue(frame.contains(" " + value + "\n"), value + " in\n" + frame);
        }
    }

    @Test
    void theCrosshairDrawsItsPatternInPlaceOfTheGamesUnlessNoRenderHidesIt() throws Exception {
        StartExample game = new StartExample();
        game.start();
        game.run(".cfg reset");
        CrosshairModule crosshair = Modules.get(CrosshairModule.class);
        Module noRender = Modules.get(NoRenderModule.class);
        // In a 15 by 15 grid, three cells are painted across the middle row. Each painted cell
        // costs one fill, which gives the 3 fills expected below.
        int[][] pattern = new int[15][15];
        pattern[7][6] = 1;
        pattern[7][7] = 1;
        pattern[7][8] = 1;
        crosshair.applyPatternGrid(pattern);
        try {
            crosshair.setEnabled(true);
            // One fill a painted cell (no outline by default).
            assertTrue(game.run("frame").contains("frame: 3 fills, 0 blurs\n"));
            noRender.setEnabled(true);
            ((Setting<Boolean>) noRender.getSetting("Crosshair")).setValue(true);
            assertTrue(game.run("frame").contains("frame: 0 fills, 0 blurs\n"));
        } finally {
            // Resetting the config turns both modules off again and restores their settings.
            game.run(".cfg reset");
        }
    }
}
