/*
 * Supplies client-side overrides for world time and weather, which other code reads through the
 * resolve and should methods. Time override only applies while the module is enabled and Override
 * Time is on; resolveTimeOfDay then returns either the fixed slider value or animatedTime.
 * animatedTime is seeded from the slider on enable, advanced by Cycle Speed on each tick while
 * cycling, and otherwise kept equal to the slider. Weather override maps the combo text to a
 * WeatherMode and then to rain and thunder intensities, using -1 to mean the world's own values
 * should be kept.
 */
package pub.aesthetic.module.paint;

import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.lifecycle.ClientTickEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.ComboSetting;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;

/**
 * Client-side adjustments for sky rendering and weather presentation.
 */
@Environment(EnvType.CLIENT)
public final class SkyTweaksModule extends pub.aesthetic.module.Module {
    /**
     * Weather representations supported by the client-side override.
     */
    @Environment(EnvType.CLIENT)
    public enum WeatherMode {
        DEFAULT,
        CLEAR,
        RAIN,
        THUNDER
    }

    private final SwitchSetting overrideTime = addSetting(new SwitchSetting("Override Time", false));
    private final SliderSetting timeOfDay = addSetting(
        new SliderSetting("Time Of Day", 0, 24000, 6000, 100, value -> String.format(Locale.US, "%.0f", value))
    );
    private final SwitchSetting cycleTime = addSetting(new SwitchSetting("Cycle Time", false));
    private final SliderSetting cycleSpeed = addSetting(
        new SliderSetting("Cycle Speed", 10, 2400, 200, 10, value -> String.format(Locale.US, "%.0f ticks", value))
    );

    private final SwitchSetting overrideWeather = addSetting(new SwitchSetting("Override Weather", false));
    private final ComboSetting weatherMode = addSetting(
        new ComboSetting("Weather", List.of("Default", "Clear", "Rain", "Thunder"), "Default")
    );

    private EventBus.EventSubscription tickSubscription;
    /**
     * Cycling time of day, stepped once per client tick and kept within 0 to just under 24000 by
     * the modulo in updateAnimatedTime.
     */
    private double animatedTime = 0.0D;

    /**
     * Creates the sky adjustments module instance.
     */
    public SkyTweaksModule() {
        super(
            "Sky Tweaks",
            "baltikavisuals:icons/module/sky_tweaks",
            "Adjust client-side time of day and weather appearances.",
            ModuleCategory.PAINT,
            new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }

    @Override
    protected void onEnable() {
        // Seeding from the slider makes cycling start at the chosen time instead of at 0.
        animatedTime = timeOfDay.getValue().doubleValue();
        tickSubscription = Events.CLIENT_TICK.subscribe(this::onClientTick);
    }

    @Override
    protected void onDisable() {
        if (tickSubscription != null) {
            tickSubscription.unsubscribe();
            tickSubscription = null;
        }
        // Reset on disable; onEnable seeds it again before any tick can read it.
        animatedTime = 0.0D;
    }

    private void onClientTick(ClientTickEvent event) {
        var client = class_310.method_1551();
        // When client or field_1687 is null the tick is skipped, so animatedTime keeps its last
        // value.
        if (client == null || client.field_1687 == null) {
            return;
        }

        // Without the time override, animatedTime follows the slider, so switching the override on
        // later starts cycling from the slider value.
        if (overrideTime.getValue()) {
            updateAnimatedTime();
        } else {
            animatedTime = timeOfDay.getValue().doubleValue();
        }
    }

    /**
     * @return True when the module should override the world time.
     */
    public boolean shouldOverrideTime() {
        return isEnabled() && overrideTime.getValue();
    }

    /**
     * @return Current time of day, animated when cycling is on.
     */
    public double getTimeOfDay() {
        // Does not check isEnabled or Override Time, unlike resolveTimeOfDay.
        return cycleTime.getValue() ? animatedTime : timeOfDay.getValue().doubleValue();
    }

    /**
     * @return Selected weather mode.
     */
    public WeatherMode resolveWeatherMode() {
        if (!isEnabled() || !overrideWeather.getValue()) {
            return WeatherMode.DEFAULT;
        }

        // Matching is exact and case-sensitive; any other text gives DEFAULT.
        return switch (weatherMode.getValue()) {
            case "Clear" -> WeatherMode.CLEAR;
            case "Rain" -> WeatherMode.RAIN;
            case "Thunder" -> WeatherMode.THUNDER;
            default -> WeatherMode.DEFAULT;
        };
    }

    /**
     * @return Normalized rain intensity or {@code -1} when vanilla weather should be used.
     */
    public float resolveRainIntensity() {
        // CLEAR gives 0 and RAIN or THUNDER give 1; DEFAULT, which includes a disabled module,
        // gives -1.
        return switch (resolveWeatherMode()) {
            case CLEAR -> 0.0F;
            case RAIN, THUNDER -> 1.0F;
            default -> -1.0F;
        };
    }

    /**
     * @return Normalized thunder intensity or {@code -1} when vanilla weather should be used.
     */
    public float resolveThunderIntensity() {
        return switch (resolveWeatherMode()) {
            case THUNDER -> 1.0F;
            case CLEAR, RAIN -> 0.0F;
            default -> -1.0F;
        };
    }

    /**
     * Resolves the override time of day when enabled.
     *
     * @param fallback Original world time.
     * @return Overridden time when enabled, otherwise {@code fallback}.
     */
    public long resolveTimeOfDay(long fallback) {
        if (!shouldOverrideTime()) {
            return fallback;
        }

        double time = cycleTime.getValue() ? animatedTime : timeOfDay.getValue().doubleValue();
        // Clamped to 0 to 24000 and then truncated: a slider value of 6000.7 becomes 6000.
        return (long) Math.max(0.0D, Math.min(24000.0D, time));
    }

    /**
     * @return True when weather override is active.
     */
    public boolean shouldOverrideWeather() {
        return isEnabled() && overrideWeather.getValue();
    }

    private void updateAnimatedTime() {
        if (cycleTime.getValue()) {
            // The step is at least 1 tick per tick, whatever the slider holds.
            double delta = Math.max(1.0D, cycleSpeed.getValue().doubleValue());
            // Wraps at a full day: 23900 + 200 = 24100, and 24100 % 24000 = 100.
            animatedTime = (animatedTime + delta) % 24000.0D;
        } else {
            animatedTime = timeOfDay.getValue().doubleValue();
        }
    }
}
