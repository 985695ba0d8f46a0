package pub.aesthetic.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.TestModule;
import pub.aesthetic.module.bind.BindingManager;
import pub.aesthetic.module.bind.BindingMode;
import pub.aesthetic.module.bind.SettingBinding;
import pub.aesthetic.module.setting.SettingType;

class ConfigManagerTest {
    private final TestModule module = TestModule.INSTANCE;

    @Test
    void aFirstStartCreatesTheDatabaseWithADefaultConfigAndTheNextStartReadsItBack() throws Exception {
        ConfigRestart.restart(true);
        JsonObject root = JsonParser.parseString(Files.readString(ConfigRestart.DATABASE)).getAsJsonObject();
        assertEquals("Default", root.get("activeConfig").getAsString());
        JsonObject entry = root.getAsJsonArray("configs").get(0).getAsJsonObject();
        assertEquals("Default", entry.get("name").getAsString());
        String data = new String(Base64.getDecoder().decode(entry.get("data").getAsString()), StandardCharsets.UTF_8);
        assertTrue(JsonParser.parseString(data).getAsJsonObject().getAsJsonObject("modules").has("Test Module"));

        ConfigManager.getInstance().createConfig("Second");
        ConfigRestart.restart(false);
        assertEquals(List.of("Default", "Second"), ConfigManager.getInstance().getConfigNames());
        assertEquals("Second", ConfigManager.getInstance().getActiveConfigName());
    }

    @Test
    void everyChangeIsSavedAtOnceAndRestoredAtTheNextStart() throws Exception {
        ConfigRestart.restart(true);
        module.speed.setValue(12.0);
        assertEquals(10.0, module.speed.getValue());
        module.speed.setValue(3.7);
        module.getKeyBinding().setKeyCode(GLFW.GLFW_KEY_K);
        module.getKeyBinding().setMode(BindingMode.HOLD);
        module.setEnabled(true);
        ConfigRestart.restart(false);
        assertTrue(module.isEnabled());
        assertEquals(3.5, module.speed.getValue());
        assertEquals(GLFW.GLFW_KEY_K, module.getKeyBinding().getKeyCode());
        assertEquals(BindingMode.HOLD, module.getKeyBinding().getMode());

        BindingManager bindings = BindingManager.getInstance();
        SettingBinding bind = new SettingBinding("Test Module", "Flag", SettingType.SWITCH, BindingMode.TOGGLE, GLFW.GLFW_KEY_J, new JsonPrimitive(true));
        assertTrue(bindings.registerSettingBinding(bind, module.flag));
        ConfigRestart.restart(false);
        bind = bindings.exportBindings().getModuleBindings("Test Module").iterator().next().binding();
        assertTrue(bindings.updateSettingBinding(bind, BindingMode.HOLD, GLFW.GLFW_KEY_H, new JsonPrimitive(false)));
        ConfigRestart.restart(false);
        SettingBinding restored = bindings.exportBindings().getModuleBindings("Test Module").iterator().next().binding();
        assertEquals(List.of("Flag", BindingMode.HOLD, GLFW.GLFW_KEY_H, "false"),
                List.of(restored.getSettingName(), restored.getMode(), restored.getKeyCode(), restored.getSerializedValue().toString()));
    }
}
