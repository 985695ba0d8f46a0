/*
 * Holds slider and switch settings for the position, rotation and scale of each hand, plus swing
 * options, and exposes them as primitive getters for other code to read; nothing here applies
 * them. Position and scale sliders display two decimals, rotation one and swing speed none, all
 * formatted with Locale.US so the separator is a dot. The numeric getters return values whether or
 * not the module is enabled. The three boolean getters are true only when the module is enabled
 * and the matching switch is on.
 */
package pub.aesthetic.module.paint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;

@Environment(EnvType.CLIENT)
public final class HandViewModelModule extends pub.aesthetic.module.Module {
    /**
     * All six position sliders share this range: -2.0 to 2.0 in 0.05 steps, default 0.0.
     */
    private final SliderSetting mainPosX = addSetting(new SliderSetting(
            "Main Pos X", -2.0, 2.0, 0.0, 0.05, v -> String.format(java.util.Locale.US, "%.2f", v)
    ));

    private final SliderSetting mainPosY = addSetting(new SliderSetting(
            "Main Pos Y", -2.0, 2.0, 0.0, 0.05, v -> String.format(java.util.Locale.US, "%.2f", v)
    ));

    private final SliderSetting mainPosZ = addSetting(new SliderSetting(
            "Main Pos Z", -2.0, 2.0, 0.0, 0.05, v -> String.format(java.util.Locale.US, "%.2f", v)
    ));

    /**
     * X rotation spans -70 to 70, while the Y and Z sliders below span -60 to 60, all in 0.1
     * steps.
     */
    private final SliderSetting mainRotX = addSetting(new SliderSetting(
            "Main Rot X", -70.0, 70.0, 0.0, 0.1, v -> String.format(java.util.Locale.US, "%.1f", v)
    ));

    private final SliderSetting mainRotY = addSetting(new SliderSetting(
            "Main Rot Y", -60.0, 60.0, 0.0, 0.1, v -> String.format(java.util.Locale.US, "%.1f", v)
    ));

    private final SliderSetting mainRotZ = addSetting(new SliderSetting(
            "Main Rot Z", -60.0, 60.0, 0.0, 0.1, v -> String.format(java.util.Locale.US, "%.1f", v)
    ));

    private final SliderSetting offPosX = addSetting(new SliderSetting(
            "Off Pos X", -2.0, 2.0, 0.0, 0.05, v -> String.format(java.util.Locale.US, "%.2f", v)
    ));

    private final SliderSetting offPosY = addSetting(new SliderSetting(
            "Off Pos Y", -2.0, 2.0, 0.0, 0.05, v -> String.format(java.util.Locale.US, "%.2f", v)
    ));

    private final SliderSetting offPosZ = addSetting(new SliderSetting(
            "Off Pos Z", -2.0, 2.0, 0.0, 0.05, v -> String.format(java.util.Locale.US, "%.2f", v)
    ));

    private final SliderSetting offRotX = addSetting(new SliderSetting(
            "Off Rot X", -70.0, 70.0, 0.0, 0.1, v -> String.format(java.util.Locale.US, "%.1f", v)
    ));

    private final SliderSetting offRotY = addSetting(new SliderSetting(
            "Off Rot Y", -60.0, 60.0, 0.0, 0.1, v -> String.format(java.util.Locale.US, "%.1f", v)
    ));

    private final SliderSetting offRotZ = addSetting(new SliderSetting(
            "Off Rot Z", -60.0, 60.0, 0.0, 0.1, v -> String.format(java.util.Locale.US, "%.1f", v)
    ));

    /**
     * Range 0.1 to 5.0 in 0.05 steps, with default 1.0 for both hands.
     */
    private final SliderSetting mainScale = addSetting(new SliderSetting(
            "Main Scale", 0.1, 5.0, 1.0, 0.05, v -> String.format(java.util.Locale.US, "%.2f", v)
    ));

    private final SliderSetting offScale = addSetting(new SliderSetting(
            "Off Scale", 0.1, 5.0, 1.0, 0.05, v -> String.format(java.util.Locale.US, "%.2f", v)
    ));

    /**
     * Range 0 to 15 in whole steps, default 6, so the "%.0f" label shows values such as 6 rather
     * than 6.0.
     */
    private final SliderSetting swingSpeed = addSetting(new SliderSetting(
            "Swing Speed", 0.0, 15.0, 6.0, 1.0, v -> String.format(java.util.Locale.US, "%.0f", v)
    ));

    /**
     * The three switches default to off, so the boolean getters start out false even while the
     * module is enabled.
     */
    private final SwitchSetting noHandSwing = addSetting(new SwitchSetting("No Hand Swing", false));
    private final SwitchSetting noFoodSwing = addSetting(new SwitchSetting("No Food Swing", false));
    private final SwitchSetting noHandRender = addSetting(new SwitchSetting("No Hand Render", false));

    public HandViewModelModule() {
        super(
                "Hand ViewModel",
                "baltikavisuals:icons/module/hand_view_model",
                "Customize hand position, rotation, scale, and animations.",
                ModuleCategory.PAINT,
                new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }

    /**
     * Each numeric getter narrows the slider's double to float and does not check isEnabled, so
     * callers must check the module state themselves.
     */
    public float getMainPosX() { return mainPosX.getValue().floatValue(); }
    public float getMainPosY() { return mainPosY.getValue().floatValue(); }
    public float getMainPosZ() { return mainPosZ.getValue().floatValue(); }
    public float getMainRotX() { return mainRotX.getValue().floatValue(); }
    public float getMainRotY() { return mainRotY.getValue().floatValue(); }
    public float getMainRotZ() { return mainRotZ.getValue().floatValue(); }
    public float getOffPosX() { return offPosX.getValue().floatValue(); }
    public float getOffPosY() { return offPosY.getValue().floatValue(); }
    public float getOffPosZ() { return offPosZ.getValue().floatValue(); }
    public float getOffRotX() { return offRotX.getValue().floatValue(); }
    public float getOffRotY() { return offRotY.getValue().floatValue(); }
    public float getOffRotZ() { return offRotZ.getValue().floatValue(); }
    public float getMainScale() { return mainScale.getValue().floatValue(); }
    public float getOffScale() { return offScale.getValue().floatValue(); }
    /**
     * intValue truncates toward zero; with a step of 1.0 the slider value is already whole, so
     * nothing is lost.
     */
    public int getSwingSpeed() { return swingSpeed.getValue().intValue(); }
    /**
     * Gated on isEnabled, so a switch left on while the module is disabled reads as false here.
     */
    public boolean shouldDisableHandSwing() { return this.isEnabled() && noHandSwing.getValue(); }
    public boolean shouldDisableFoodSwing() { return this.isEnabled() && noFoodSwing.getValue(); }
    public boolean shouldHideHands() { return this.isEnabled() && noHandRender.getValue(); }
}
