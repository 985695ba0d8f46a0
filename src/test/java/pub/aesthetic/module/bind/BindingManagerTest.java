/*
 * Checks key binds through the in-process game. A toggle key flips a module only while no screen
 * is open. A hold key keeps the module on only while it is held. A setting bind applies its stored
 * value on press, and is refused if that value does not fit the setting's type.
 */
package pub.aesthetic.module.bind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonPrimitive;

import java.util.List;

import net.fabricmc.loader.launch.StartExample;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleRegistry;
import pub.aesthetic.module.setting.Setting;
import pub.aesthetic.module.setting.SettingType;

class BindingManagerTest {

    @Test
    void keysToggleAndHoldModulesAndSettingBindsApplyAndRestoreTheirValue() throws Exception {
        StartExample game = new StartExample();
        game.start();
        game.run(".cfg reset");
        Module fps = ModuleRegistry.getByName("FPS HUD");
        fps.getKeyBinding().setKeyCode(GLFW.GLFW_KEY_K);
        List<Boolean> states = new java.util.ArrayList<>();
        // The trace runs: K turns it on, K while chat is open is ignored, and K after the screen
        // closes turns it off. The states recorded are true, true, true, true, false.
        for (String line : List.of("key K", "screen chat", "key K", "screen none", "key K")) {
            game.run(line);
            states.add(fps.isEnabled());
        }
        fps.getKeyBinding().setMode(BindingMode.HOLD);
        // In HOLD mode, the press turns it on and the release turns it off.
        for (String line : List.of("key K press", "key K release")) {
            game.run(line);
            states.add(fps.isEnabled());
        }
        assertEquals(List.of(true, true, true, true, false, true, false), states);

        Module menu = ModuleRegistry.getByName("Menu Settings");
        Setting<?> blur = menu.getSetting("HUD Blur");
        Setting<?> scale = menu.getSetting("Menu Scale");
        BindingManager bindings = BindingManager.getInstance();
        // A slider value for HUD Blur, which is a switch, is refused.
        assertFalse(bindings.registerSettingBinding(bind("HUD Blur", SettingType.SLIDER, BindingMode.TOGGLE, new JsonPrimitive(1.0)), blur));
        assertTrue(bindings.registerSettingBinding(bind("Menu Scale", SettingType.SLIDER, BindingMode.TOGGLE, new JsonPrimitive(1.25)), scale));
        assertTrue(bindings.registerSettingBinding(bind("HUD Blur", SettingType.SWITCH, BindingMode.HOLD, new JsonPrimitive(false)), blur));
        game.run("key J press");
        // On press, both binds on J apply: scale becomes 1.25 and blur false.
        assertEquals(List.of(1.25, false), List.of(scale.getValue(), blur.getValue()));
        game.run("key J release");
        // On release, the hold bind puts blur back to its earlier true, while the toggle bind
        // leaves 1.25 in place.
        assertEquals(List.of(1.25, true), List.of(scale.getValue(), blur.getValue()));
    }

    private static SettingBinding bind(String setting, SettingType type, BindingMode mode, JsonPrimitive value) {
        // Every bind here belongs to Menu Settings and sits on J.
        return new SettingBinding("Menu Settings", setting, type, mode, GLFW.GLFW_KEY_J, value);
    }
}
