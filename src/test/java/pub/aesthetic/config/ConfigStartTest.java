/*
 * Checks that settings outlive a restart of the game. Each start runs in a fresh child JVM that is
 * pointed at a given config directory and fed command lines on standard input. Its standard output
 * is then searched for expected chat, message and draw lines. The first test shows a first start
 * writing a Default config that holds every module, a later start reading the list back, and a
 * half-written database being dropped. The second makes changes in-process, checks that each one
 * rewrites the database at once, and then shows in a child start that they all come back.
 */
package pub.aesthetic.config;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.StartExample;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleRegistry;
import pub.aesthetic.module.bind.BindingManager;
import pub.aesthetic.module.bind.BindingMode;
import pub.aesthetic.module.bind.SettingBinding;
import pub.aesthetic.module.setting.SettingType;
import pub.aesthetic.module.setting.SliderSetting;

class ConfigStartTest {

    @Test
    void aFirstStartSavesEveryModuleInADefaultConfigAndTheNextStartReadsItBack(@TempDir Path dir) throws Exception {
        // Besides creating Default, this first start runs the chat command that adds a second
        // config named PvP, so both must be listed at the next start.
        startInChild(dir, ".cfg create PvP");
        // The database is JSON whose configs array holds the Default entry first; that entry's
        // data field is Base64 of UTF-8 JSON.
        JsonObject first = JsonParser.parseString(Files.readString(dir.resolve("aesthetic_db"))).getAsJsonObject()
                .getAsJsonArray("configs").get(0).getAsJsonObject();
        assertEquals("Default", first.get("name").getAsString());
        String data = new String(Base64.getDecoder().decode(first.get("data").getAsString()), UTF_8);
        // 39 is the count of registered modules; each one needs an entry under modules, whether it
        // is enabled or not.
        assertEquals(39, JsonParser.parseString(data).getAsJsonObject().getAsJsonObject("modules").size());
        String next = startInChild(dir, ".cfg list");
        // The trailing newline stops a longer list, such as one with a third config after PvP,
        // from matching.
        assertTrue(next.contains("chat: Available configs: Default | PvP\n"), next);

        // A file cut short, as by a crash in the middle of a rewrite, starts afresh.
        String saved = Files.readString(dir.resolve("aesthetic_db"));
        // Halving the length leaves JSON that cannot parse. The next start must still exit with 0
        // (checked in startInChild) and fall back to Default alone, losing PvP.
        Files.writeString(dir.resolve("aesthetic_db"), saved.substring(0, saved.length() / 2));
        String afterCrash = startInChild(dir, ".cfg list");
        assertTrue(afterCrash.contains("chat: Available configs: Default\n"), afterCrash);
    }

    @Test
    void everyChangeIsSavedAtOnceAndRestoredAtTheNextStart() throws Exception {
        // This game runs in-process, and its config directory is the one the child start below is
        // pointed at.
        StartExample game = new StartExample();
        game.start();
        // Resetting first puts modules and binds at their defaults, so that each change below
        // really differs from what is stored.
        game.run(".cfg reset");
        Module alert = ModuleRegistry.getByName("Low Health Alert");
        Path database = FabricLoader.getInstance().getConfigDir().resolve("aesthetic_db");
        // The threshold snaps to the 0.5 step: 4.5 hearts.
        for (Runnable change : List.<Runnable>of(() -> alert.setEnabled(true),
                () -> ((SliderSetting) alert.getSetting("Threshold (Hearts)")).setValue(4.3),
                () -> ModuleRegistry.getByName("FPS HUD").getKeyBinding().setKeyCode(GLFW.GLFW_KEY_F6),
                () -> BindingManager.getInstance().registerSettingBinding(new SettingBinding("Menu Settings", "HUD Blur", SettingType.SWITCH,
                        BindingMode.TOGGLE, GLFW.GLFW_KEY_F7, new JsonPrimitive(false)), ModuleRegistry.getByName("Menu Settings").getSetting("HUD Blur")))) {
            // Reading before and after each change shows the file is rewritten inside the call
            // itself, not at some later tick or at shutdown.
            String saved = Files.readString(database);
            change.run();
            assertNotEquals(saved, Files.readString(database));
        }

        // Health 9 is 4.5 hearts. F6 should reach the restored FPS HUD key, and F7 the restored
        // HUD Blur setting bind, which holds false.
        String next = startInChild(database.getParent(), "health 9", "tick", "key F6", "key F7", "frame");
        assertTrue(next.contains("message: [LowHealth] Health low: 4.5 hearts\n"), next);
        // " FPS" is drawn only if F6 turned the HUD on, and "0 blurs" only if F7 switched HUD Blur
        // off.
        assertTrue(next.contains(" FPS\n") && next.contains(" fills, 0 blurs\n"), next);
    }

    /** A new start of the game in its own JVM, with these input lines. */
    private static String startInChild(Path configDir, String... lines) throws Exception {
        // The child uses the test JVM's own java binary and classpath, and the aesthetic.configDir
        // property picks its config directory. Its stderr is passed through to the test's own.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Daesthetic.configDir=" + configDir, StartExample.class.getName())
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The lines are joined with newlines plus a final one so the last line is complete.
        // Closing the writer then ends the child's standard input.
        try (Writer input = new java.io.OutputStreamWriter(process.getOutputStream(), UTF_8)) {
            input.write(String.join("\n", lines) + "\n");
        }
        // The output is read to the end before waitFor, so a child that fills its pipe cannot
        // stall while the test waits on it.
        String output = new String(process.getInputStream().readAllBytes(), UTF_8);
        // A nonzero exit fails the test, with the child's whole output as the message.
        assertEquals(0, process.waitFor(), output);
        return output;
    }
}
