/*
 * Checks how HUD panel positions are saved and restored. Positions are clamped to the viewport,
 * stored as fractions of the free space, and mapped back into a viewport of another size. Dragging
 * the FPS panel with chat open moves it, and a fresh JVM started on the same config directory
 * draws the panel at the new place. The manager is a singleton, so the second test snapshots its
 * positions and restores them afterwards.
 */
package pub.aesthetic.ui.draggable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.launch.StartExample;
import net.minecraft.class_1041;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

import pub.aesthetic.config.ConfigManager;
import pub.aesthetic.module.Modules;
import pub.aesthetic.module.client.FPSHUDModule;

class DraggableManagerTest {

    @Test
    void positionsSurviveARoundTripThroughNormalisedPositionsIntoAnotherViewport() {
        DraggableManager manager = DraggableManager.getInstance();
        // Creating a client with an 800 by 600 window gives the manager the viewport it clamps and
        // normalises against.
        new class_310(new class_1041(800, 600));
        manager.loadNormalizedPositions(Map.of());
        DraggableManager.DragSession panel = manager.beginDrag("panel", 350, 275, 100, 50);
        manager.endDrag(panel);
        // The off-screen start is clamped to the last place that fits, 800 minus 100 across and 0
        // down.
        DraggableManager.DragSession offScreen = manager.beginDrag("off", 5000, -20, 100, 50);
        manager.endDrag(offScreen);
        assertEquals(List.of(350f, 275f, 700f, 0f), List.of(panel.positionX(), panel.positionY(), offScreen.positionX(), offScreen.positionY()));
        Map<String, DraggableManager.NormalizedPosition> saved = manager.snapshotNormalizedPositions();
        // 0.5 is halfway through the free space, 350 of 700 and 275 of 550.
        assertEquals(new DraggableManager.NormalizedPosition(0.5f, 0.5f), saved.get("panel"));

        new class_310(new class_1041(1600, 900));
        manager.loadNormalizedPositions(saved);
        // A saved position replaces the 12,12 start: halfway through 1500 and 850 gives 750 and
        // 425.
        DraggableManager.DragSession moved = manager.beginDrag("panel", 12, 12, 100, 50);
        assertEquals(List.of(750f, 425f), List.of(moved.positionX(), moved.positionY()));
    }

    @Test
    void draggingTheFpsPanelWithChatOpenMovesItAndTheNewPlaceSurvivesARestart() throws Exception {
        StartExample game = new StartExample();
        game.start();
        game.run(".cfg reset");
        FPSHUDModule fps = Modules.get(FPSHUDModule.class);
        DraggableManager manager = DraggableManager.getInstance();
        // A snapshot of the positions, taken so the finally block can put them back.
        Map<String, DraggableManager.NormalizedPosition> before = manager.snapshotNormalizedPositions();
        boolean wasEnabled = fps.isEnabled();
        manager.loadNormalizedPositions(Map.of());
        fps.setEnabled(true);
        try {
            assertTrue(game.run("frame").contains("text 62,37 #E6CBD5E1 FPS\n"));
            // The chat screen is what makes the panel draggable.
            game.run("screen chat");
            game.run("frame");
            // Moving the mouse 300 by 200 while pressed moves the drawn panel 150 by 100, from
            // 62,37 to 212,137.
            for (String line : List.of("move 130 75", "click left press", "move 430 275")) {
                game.run(line);
            }
            assertTrue(game.run("frame").contains("text 212,137 #E6CBD5E1 FPS\n"));
            game.run("click left release");
            // After the release, moving the mouse leaves the panel where it was dropped.
            game.run("move 30 30");
            assertTrue(game.run("frame").contains("text 212,137 #E6CBD5E1 FPS\n"));

            // The restart runs in a separate JVM with the same classpath and config directory, so
            // only the saved config carries the position across.
            Process restart = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                    System.getProperty("java.class.path"), "-Daesthetic.configDir=" + System.getProperty("aesthetic.configDir"),
                    "net.fabricmc.loader.launch.StartExample").redirectErrorStream(true).start();
            restart.getOutputStream().write("frame\n".getBytes(StandardCharsets.UTF_8));
            // Closing stdin after the frame command ends the child's command input.
            restart.getOutputStream().close();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // All output is read before waiting, so the child cannot block on a full pipe.
            restart.getInputStream().transferTo(output);
            restart.waitFor();
            assertTrue(output.toString(StandardCharsets.UTF_8).contains("text 212,137 #E6CBD5E1 FPS\n"), output.toString(StandardCharsets.UTF_8));
        } finally {
            game.run("screen none");
            manager.loadNormalizedPositions(before);
            fps.setEnabled(wasEnabled);
            // Tells the config about the restored positions and enabled state.
            ConfigManager.getInstance().notifyConfigChanged();
        }
    }
}
