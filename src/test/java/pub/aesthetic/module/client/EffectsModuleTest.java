/*
 * Checks that the effects HUD lists each active potion effect by name and draws a bar showing how
 * much of its time is left. The test drives a game session with text commands. It captures the
 * draw context the overlay queue uses and reads the bar's two fills from the end of what was
 * drawn. Once the effect runs out, the frame must match the one taken before it started.
 */
package pub.aesthetic.module.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.loader.launch.StartExample;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

import pub.aesthetic.module.Modules;
import pub.aesthetic.render.utils.OverlayRenderer;

class EffectsModuleTest {

    @Test
    void aHudFrameDrawsEachEffectsNameAndABarOfItsTimeLeftAndNothingWithoutEffects() throws Exception {
        StartExample game = new StartExample();
        game.start();
        EffectsModule effects = Modules.get(EffectsModule.class);
        effects.setEnabled(true);
        try {
            // This empty-HUD frame is the baseline for the final comparison, so the panel must
            // leave no trace once the effect ends.
            String withoutEffects = game.run("frame");
            game.run("effect speed 30");
            game.run("frame");
            // A 30 s effect lasts 600 ticks; after 150 of them, 450 are left, which is the 0.75 of
            // the bar's width checked below.
            game.run("tick 150");
            // The HUD draws the overlay queue before it publishes RENDER, so a bar queued on one
            // frame is drawn on the next.
            game.run("frame");
            class_332[] hud = new class_332[1];
            // The task stores the draw context it is handed, so the test can read exactly what the
            // overlay queue drew on that frame.
            OverlayRenderer.addRenderTask(context -> hud[0] = context);
            assertTrue(game.run("frame").contains(" effect.minecraft.speed\n"));

            // The panel ends with the bar: its background, then the part for the time left.
            List<class_332.Drawn> drawn = hud[0].drawn;
            class_332.Drawn bar = drawn.get(drawn.size() - 2);
            class_332.Drawn timeLeft = drawn.get(drawn.size() - 1);
            assertEquals("fill", timeLeft.kind());
            assertEquals(bar.x(), timeLeft.x());
            assertEquals(0.75, timeLeft.width() / bar.width(), 0.02);

            // The remaining 450 ticks run the effect out. A second frame is then needed because
            // the bar queued on the last frame is drawn only on the next one.
            game.run("tick 450");
            game.run("frame");
            assertEquals(withoutEffects, game.run("frame"));
        } finally {
            effects.setEnabled(false);
        }
    }
}
