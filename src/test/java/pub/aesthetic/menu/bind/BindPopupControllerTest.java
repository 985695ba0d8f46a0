package pub.aesthetic.menu.bind;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.input.KeyInputEvent;
import pub.aesthetic.module.TestModule;
import pub.aesthetic.module.bind.BindingManager;

class BindPopupControllerTest {

    @Test
    void aSettingBindTakesTheValueTheSettingHasAndBindingAgainMovesTheSameBind() {
        new class_310(null);
        BindingManager bindings = BindingManager.getInstance();
        bindings.initialize();
        TestModule module = TestModule.INSTANCE;
        module.resetState();
        bindings.clearModuleBinds(module.getName());
        BindPopupController popup = BindPopupController.getInstance();
        module.speed.setValue(7.0);
        popup.openForSetting(module, module.speed, 0, 0);
        popup.handleKeyEvent(GLFW.GLFW_KEY_J, 0, GLFW.GLFW_PRESS, 0);
        popup.handleKeyEvent(GLFW.GLFW_KEY_J, 0, GLFW.GLFW_RELEASE, 0);
        popup.openForSetting(module, module.speed, 0, 0);
        popup.handleKeyEvent(GLFW.GLFW_KEY_H, 0, GLFW.GLFW_PRESS, 0);
        // The release of the key that closed the popup is taken too, and only that one.
        assertEquals(List.of(true, false), List.of(popup.handleKeyEvent(GLFW.GLFW_KEY_H, 0, GLFW.GLFW_RELEASE, 0),
                popup.handleKeyEvent(GLFW.GLFW_KEY_H, 0, GLFW.GLFW_RELEASE, 0)));

        List<BindingManager.ResolvedBinding> binds = new ArrayList<>();
        bindings.exportBindings().getModuleBindings(module.getName()).forEach(binds::add);
        assertEquals(List.of(GLFW.GLFW_KEY_H), binds.stream().map(bind -> bind.binding().getKeyCode()).toList());
        module.speed.setValue(2.0);
        Events.KEY_INPUT.publish(new KeyInputEvent(0L, GLFW.GLFW_KEY_H, 0, GLFW.GLFW_PRESS, 0));
        assertEquals(7.0, module.speed.getValue());

        bindings.clearModuleBinds(module.getName());
        module.resetState();
    }
}
