/*
 * Base for the selectable target renderers. It holds the client instance from
 * class_310.method_1551(), declares render, and offers helpers that build a setting and pass it
 * through register. register attaches the visibility supplier and hands the setting to the
 * registrar. Subclasses store whatever register returns, so their fields hold the registrar's
 * instance rather than the one they built.
 */
package pub.aesthetic.module.combat.targetesp.renderer;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.ComboSetting;
import pub.aesthetic.module.setting.Setting;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;

@Environment(EnvType.CLIENT)
public abstract class TargetRendererChoice {
    /**
     * May be null; register then returns each setting as built.
     */
    private final Function<Setting<?>, Setting<?>> registrar;
    /**
     * May be null; settings then keep whatever visibility they already have.
     */
    private final Supplier<Boolean> visibility;
    protected final class_310 mc;

    protected TargetRendererChoice(Function<Setting<?>, Setting<?>> registrar, Supplier<Boolean> visibility) {
        this.mc = class_310.method_1551();
        this.registrar = registrar;
        this.visibility = visibility;
    }

    /**
     * Both subclasses treat alpha as a 0..1 fade, scaling it by 255 and using it to size or count
     * quads.
     */
    public abstract void render(class_4587 stack, class_4597 consumers, class_1309 target, float alpha);

    protected SwitchSetting addSwitch(String name, boolean defaultValue) {
        return this.register(new SwitchSetting(name, defaultValue));
    }

    protected ColorSetting addColor(String name, int defaultRgba) {
        return this.register(new ColorSetting(name, ColorSetting.ColorValue.fromRgba(defaultRgba)));
    }

    protected SliderSetting addSlider(String name, double min, double max, double defaultValue, double step) {
        return this.register(new SliderSetting(name, min, max, defaultValue, step));
    }

    protected ComboSetting addCombo(String name, List<String> options, String defaultValue) {
        return this.register(new ComboSetting(name, options, defaultValue));
    }

    /**
     * The supplier is set before the registrar sees the setting and again on the returned object,
     * since that may be a different instance. A null return reaches the caller unchanged. Because
     * of the unchecked cast, a returned object of another type fails only when assigned to the
     * caller's typed field.
     */
    private <S extends Setting<?>> S register(S setting) {
        Objects.requireNonNull(setting, "setting");
        if (this.visibility != null) {
            setting.setVisibilitySupplier(this.visibility);
        }

        if (this.registrar != null) {
            S registered = (S) this.registrar.apply(setting);
            if (this.visibility != null && registered != null) {
                registered.setVisibilitySupplier(this.visibility);
            }

            return registered;
        } else {
            return setting;
        }
    }
}
