/*
 * Checks the bind popup for a slider setting. A bind records the value the setting holds when it
 * is made. Binding the same setting again moves that one bind to a new key rather than adding a
 * second.
 */
package pub.aesthetic.menu.bind;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.launch.StartExample;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.bind.BindingManager;
import pub.aesthetic.module.paint.SkyTweaksModule;
import pub.aesthetic.module.setting.SliderSetting;

class BindPopupControllerTest {

    @Test
    void aSettingBindTakesTheValueTheSettingHasAndBindingAgainMovesTheSameBind() throws Exception {
        StartExample game = new StartExample();
        game.start();
        game.run(".cfg reset");
        SkyTweaksModule module = Modules.get(SkyTweaksModule.class);
        SliderSetting speed = (SliderSetting) module.getSetting("Cycle Speed");
        BindingManager bindings = BindingManager.getInstance();
        BindPopupController popup = BindPopupController.getInstance();
        // 700 is the value the bind should record.
        speed.setValue(700.0);
        popup.openForSetting(module, speed, 0, 0);
        // J, pressed through the game while the popup is open, becomes the first key.
        game.run("key J");
        popup.openForSetting(module, speed, 0, 0);
        // The second binding takes H straight through the controller.
        popup.handleKeyEvent(GLFW.GLFW_KEY_H, 0, GLFW.GLFW_PRESS, 0);

        List<BindingManager.ResolvedBinding> binds = new ArrayList<>();
        bindings.exportBindings().getModuleBindings(module.getName()).forEach(binds::add);
        // There is exactly one bind for the module, now on H rather than J.
        assertEquals(List.of(GLFW.GLFW_KEY_H), binds.stream().map(bind -> bind.binding().getKeyCode()).toList());
        speed.setValue(200.0);
        // Pressing H applies the recorded 700 even after the setting was moved to 200.
        game.run("key H");
        assertEquals(700.0, speed.getValue());
        // The reset drops the bind before later tests run.
        game.run(".cfg reset");
    }
}
