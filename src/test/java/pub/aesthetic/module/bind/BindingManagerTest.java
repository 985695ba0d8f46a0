package pub.aesthetic.module.bind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonPrimitive;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_408;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.input.KeyInputEvent;
import pub.aesthetic.module.TestModule;
import pub.aesthetic.module.setting.SettingType;

class BindingManagerTest {
    private static final int K = GLFW.GLFW_KEY_K;
    private static final int J = GLFW.GLFW_KEY_J;
    private static final int H = GLFW.GLFW_KEY_H;

    @Test
    void keysToggleAndHoldModulesAndSettingBindsApplyAndRestoreTheirValue() {
        BindingManager bindings = BindingManager.getInstance();
        bindings.initialize();
        class_310 client = new class_310(null);
        TestModule module = TestModule.INSTANCE;
        module.resetState();
        bindings.clearAllBindings();
        module.getKeyBinding().setKeyCode(K);

        key(K, GLFW.GLFW_PRESS);
        key(K, GLFW.GLFW_RELEASE);
        assertTrue(module.isEnabled());
        key(K, GLFW.GLFW_PRESS);
        assertFalse(module.isEnabled());
        client.field_1755 = new class_408("");
        key(K, GLFW.GLFW_PRESS);
        assertFalse(module.isEnabled());
        client.field_1755 = null;

        module.getKeyBinding().setMode(BindingMode.HOLD);
        key(K, GLFW.GLFW_PRESS);
        assertTrue(module.isEnabled());
        key(K, GLFW.GLFW_RELEASE);
        assertFalse(module.isEnabled());
        assertEquals(List.of("enable:true", "disable:false", "enable:true", "disable:false"), module.hooks);

        assertFalse(bindings.registerSettingBindingFromSnapshot(bind("Flag", SettingType.SLIDER, BindingMode.HOLD, H, new JsonPrimitive(1.0)), module.flag));
        assertTrue(bindings.registerSettingBinding(bind("Speed", SettingType.SLIDER, BindingMode.TOGGLE, J, new JsonPrimitive(8.0)), module.speed));
        assertTrue(bindings.registerSettingBinding(bind("Flag", SettingType.SWITCH, BindingMode.HOLD, H, new JsonPrimitive(true)), module.flag));
        key(J, GLFW.GLFW_PRESS);
        key(J, GLFW.GLFW_RELEASE);
        assertEquals(8.0, module.speed.getValue());
        key(H, GLFW.GLFW_PRESS);
        assertTrue(module.flag.getValue());
        key(H, GLFW.GLFW_RELEASE);
        assertFalse(module.flag.getValue());

        module.resetState();
        bindings.clearAllBindings();
    }

    private static SettingBinding bind(String setting, SettingType type, BindingMode mode, int key, JsonPrimitive value) {
        return new SettingBinding("Test Module", setting, type, mode, key, value);
    }

    private static void key(int key, int action) {
        Events.KEY_INPUT.publish(new KeyInputEvent(0L, key, 0, action, 0));
    }
}
