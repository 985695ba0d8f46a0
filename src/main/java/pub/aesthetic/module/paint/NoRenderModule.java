/*
 * Eight switches, each one exposed by a getter that returns true only when the module is enabled
 * and that switch is on. Every switch starts off, so enabling the module alone changes none of the
 * eight results.
 */
package pub.aesthetic.module.paint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.SwitchSetting;

@Environment(EnvType.CLIENT)
public final class NoRenderModule extends Module {
    private final SwitchSetting noFireOverlay = addSetting(new SwitchSetting("Fire Overlay", false));
    private final SwitchSetting noPumpkinOverlay = addSetting(new SwitchSetting("Pumpkin Overlay", false));
    private final SwitchSetting noLiquidOverlay = addSetting(new SwitchSetting("Liquid Overlay", false));
    private final SwitchSetting noCrosshair = addSetting(new SwitchSetting("Crosshair", false));
    private final SwitchSetting noScoreboard = addSetting(new SwitchSetting("Scoreboard", false));
    private final SwitchSetting noFog = addSetting(new SwitchSetting("Fog", false));
    private final SwitchSetting noGlow = addSetting(new SwitchSetting("Glow", false));
    private final SwitchSetting noNameTags = addSetting(new SwitchSetting("Name Tags", false));

    public NoRenderModule() {
        super(
                "No Render",
                "baltikavisuals:icons/module/norender",
                "Disables rendering of various overlays and effects.",
                ModuleCategory.PAINT,
                new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }

    /**
     * The same rule holds for all eight getters: a switch left on while the module is disabled
     * still yields false.
     */
    public boolean noFireOverlay() {
        return isEnabled() && noFireOverlay.getValue();
    }

    public boolean noPumpkinOverlay() {
        return isEnabled() && noPumpkinOverlay.getValue();
    }

    public boolean noLiquidOverlay() {
        return isEnabled() && noLiquidOverlay.getValue();
    }

    public boolean noCrosshair() {
        return isEnabled() && noCrosshair.getValue();
    }

    public boolean noScoreboard() {
        return isEnabled() && noScoreboard.getValue();
    }

    public boolean noFog() {
        return isEnabled() && noFog.getValue();
    }

    public boolean noGlow() {
        return isEnabled() && noGlow.getValue();
    }

    public boolean noNameTags() {
        return isEnabled() && noNameTags.getValue();
    }
}
