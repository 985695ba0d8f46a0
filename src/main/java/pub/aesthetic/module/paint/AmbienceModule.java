/*
 * Holds switches and colors for the sky (overworld, nether and end), grass, foliage and water,
 * each registered through addSetting. Each custom…() check is true only when the module is enabled
 * and its own switch is on. The color getters return the stored value as an RGBA int whatever the
 * switch or module state, so they are read separately from the check. Enabling and disabling both
 * call reload, so method_3279 runs at each transition.
 */
package pub.aesthetic.module.paint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.SwitchSetting;

@Environment(EnvType.CLIENT)
public final class AmbienceModule extends pub.aesthetic.module.Module {
    /**
     * One switch gates all three sky colors below; the overworld, nether and end colors have no
     * switch of their own.
     */
    private final SwitchSetting customSkyColor = addSetting(new SwitchSetting("Custom Sky Color", false));
    private final ColorSetting overworldSkyColor = addSetting(new ColorSetting(
            "Overworld Sky",
            ColorSetting.ColorValue.fromRgba(0xFF007DFF)
    ));
    private final ColorSetting netherSkyColor = addSetting(new ColorSetting(
            "Nether Sky",
            ColorSetting.ColorValue.fromRgba(0xFF660000)
    ));
    private final ColorSetting endSkyColor = addSetting(new ColorSetting(
            "End Sky",
            ColorSetting.ColorValue.fromRgba(0xFF411E5A)
    ));

    /**
     * Grass, foliage and water each pair one switch with one color, checked and read through
     * separate methods.
     */
    private final SwitchSetting customGrassColor = addSetting(new SwitchSetting("Custom Grass Color", false));
    private final ColorSetting grassColor = addSetting(new ColorSetting(
            "Grass Color",
            ColorSetting.ColorValue.fromRgba(0xFF660000)
    ));
    private final SwitchSetting customFoliageColor = addSetting(new SwitchSetting("Custom Foliage Color", false));
    private final ColorSetting foliageColor = addSetting(new ColorSetting(
            "Foliage Color",
            ColorSetting.ColorValue.fromRgba(0xFF660000)
    ));
    private final SwitchSetting customWaterColor = addSetting(new SwitchSetting("Custom Water Color", false));
    private final ColorSetting waterColor = addSetting(new ColorSetting(
            "Water Color",
            ColorSetting.ColorValue.fromRgba(0xFF660000)
    ));

    public AmbienceModule() {
        super(
                "Ambience",
                "baltikavisuals:icons/module/ambience",
                "Change the color of various pieces of the environment.",
                ModuleCategory.PAINT,
                new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }

    @Override
    protected void onEnable() {
        reload();
    }

    @Override
    protected void onDisable() {
        reload();
    }

    /**
     * The null check skips method_3279 when field_1769 has not been set, so toggling the module is
     * still allowed at that point.
     */
    private void reload() {
        final class_310 mc = class_310.method_1551();
        if (mc.field_1769 != null) {
            mc.field_1769.method_3279();
        }
    }

    /**
     * Also requires isEnabled, so turning the module off stops every custom color without changing
     * any switch.
     */
    public boolean customSkyColor() {
        return isEnabled() && customSkyColor.getValue();
    }

    /**
     * Returns the stored color even when customSkyColor() is false; the check must be made
     * separately.
     */
    public int getOverworldSkyColor() {
        return overworldSkyColor.getValue().toRgba();
    }

    public int getNetherSkyColor() {
        return netherSkyColor.getValue().toRgba();
    }

    public int getEndSkyColor() {
        return endSkyColor.getValue().toRgba();
    }

    public boolean customGrassColor() {
        return isEnabled() && customGrassColor.getValue();
    }

    public int getGrassColor() {
        return grassColor.getValue().toRgba();
    }

    public boolean customFoliageColor() {
        return isEnabled() && customFoliageColor.getValue();
    }

    public int getFoliageColor() {
        return foliageColor.getValue().toRgba();
    }

    public boolean customWaterColor() {
        return isEnabled() && customWaterColor.getValue();
    }

    public int getWaterColor() {
        return waterColor.getValue().toRgba();
    }
}
