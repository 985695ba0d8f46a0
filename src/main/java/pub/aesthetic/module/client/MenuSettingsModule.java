/*
 * Holds the client's menu and HUD preferences as settings and exposes them through typed getters,
 * and other code reaches the module through the static instance. The getters read each setting's
 * current value on every call, so changes made in the menu take effect without any notice being
 * sent.
 */
package pub.aesthetic.module.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;

/**
 * Preferences of the click menu and the HUD panels: the menu key (its key binding, right shift by
 * default), the theme colour, HUD blur, the menu scale and which opening animations run.
 */
@Environment(EnvType.CLIENT)
public final class MenuSettingsModule extends pub.aesthetic.module.Module {

    /**
     * The last constructed instance; null until the constructor has run once.
     */
    private static MenuSettingsModule instance;

    private final ColorSetting themeColor = addSetting(new ColorSetting(
            "Theme Color",
            ColorSetting.ColorValue.fromRgba(0xFF00FF00)
    ));
    private final SwitchSetting hudBlur = addSetting(new SwitchSetting("HUD Blur", true));
    /**
     * Ranges from 0.5 to 1.5 in steps of 0.05 counted from 0.5, with a default of 1.0. For
     * example, 1.23 snaps to 1.25 because (1.23 − 0.5) / 0.05 = 14.6 rounds to 15.
     */
    private final SliderSetting menuScale = addSetting(new SliderSetting("Menu Scale", 0.5, 1.5, 1.0, 0.05));
    private final SwitchSetting fadeAnimation = addSetting(new SwitchSetting("Fade Animation", true));
    private final SwitchSetting scaleAnimation = addSetting(new SwitchSetting("Scale Animation", true));
    private final SwitchSetting cascadeAnimation = addSetting(new SwitchSetting("Cascade Animation", true));

    public MenuSettingsModule() {
        super(
                "Menu Settings",
                "baltikavisuals:icons/module/menu_settings",
                "Menu key, theme colour, HUD blur, menu scale and opening animations.",
                ModuleCategory.CLIENT,
                new KeyBinding(GLFW.GLFW_KEY_RIGHT_SHIFT)
        );
        // Field initializers run before this line, so all six settings are registered by the time
        // the instance is published. A later construction replaces the reference.
        instance = this;
    }

    public static MenuSettingsModule getInstanceIfAvailable() {
        // May be null, and callers must handle that.
        return instance;
    }

    /**
     * The theme colour, ARGB.
     */
    public int getClientPrimaryColor() {
        return themeColor.getValue().toRgba();
    }

    public boolean isHudBlurEnabled() {
        return hudBlur.getValue();
    }

    public double getMenuScaleValue() {
        return menuScale.getValue();
    }

    public boolean isOpeningAnimationEnabled(AnimationTrack track) {
        // The switch expression covers every AnimationTrack, so adding a track fails to compile
        // until it is mapped to a setting.
        return switch (track) {
            case FADE -> fadeAnimation.getValue();
            case SCALE -> scaleAnimation.getValue();
            case CASCADE -> cascadeAnimation.getValue();
        };
    }

    /**
     * FADE is the menu alpha and blur, SCALE the menu growing from 0.86 while it opens, CASCADE the
     * staggered per-panel springs.
     */
    @Environment(EnvType.CLIENT)
    public enum AnimationTrack {
        FADE,
        SCALE,
        CASCADE
    }
}
