/*
 * Holds a bounded number: validate clamps and snaps incoming values, and format turns a value into
 * the slider's label. The bounds, step and formatter are fixed at construction, and the default is
 * passed to the superclass as given.
 */
package pub.aesthetic.module.setting;

import java.math.BigDecimal;
import java.util.function.DoubleFunction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A number between min and max that moves in whole steps from min. The optional formatter turns a
 * value into the text the menu shows next to the slider.
 */
@Environment(EnvType.CLIENT)
public final class SliderSetting extends AbstractSetting<Double> {

    private final double min;
    private final double max;
    private final double step;
    /**
     * May be null; format then falls back to the plain number.
     */
    private final DoubleFunction<String> formatter;

    public SliderSetting(String name, double min, double max, double defaultValue, double step) {
        this(name, min, max, defaultValue, step, null);
    }

    public SliderSetting(String name, double min, double max, double defaultValue, double step, DoubleFunction<String> formatter) {
        super(name, SettingType.SLIDER, defaultValue);
        this.min = min;
        this.max = max;
        this.step = step;
        this.formatter = formatter;
    }

    public double getMinValue() {
        return min;
    }

    public double getMaxValue() {
        return max;
    }

    /**
     * The text the menu shows for a value: the formatter's, or without one the plain number with no
     * trailing zeros (0.15, 2).
     */
    public String format(double value) {
        // BigDecimal.valueOf(2.0) gives "2.0", which stripping turns into 2. toPlainString keeps
        // 10.0 as "10" where stripping alone would print 1E+1.
        return formatter != null ? formatter.apply(value) : BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Clamps into [min, max] and snaps to the nearest step counted from min; a step of 0 or less
     * leaves the value unsnapped. The snapped value is rounded to 9 decimals so steps such as 0.05
     * give 0.15 rather than 0.15000000000000002. NaN is rejected.
     */
    @Override
    protected Double validate(Double value) {
        // Math.max and Math.min return NaN for NaN, so without this check NaN would pass through
        // the clamp. Infinities simply clamp to the bounds.
        if (value == null || value.isNaN()) {
            throw new IllegalArgumentException("value '" + value + "' is not a number for setting '" + getName() + "'");
        }
        // Clamping first keeps snapping in range: with min 0, max 1 and step 0.3, the value 2
        // clamps to 1 and then snaps to 0.9.
        double clamped = Math.max(min, Math.min(max, value));
        if (step > 0.0D) {
            double snapped = min + Math.round((clamped - min) / step) * step;
            // The second clamp catches a snap past max. With min 0, max 1 and step 0.4, the value
            // 1 gives 2.5 steps, which rounds to 3 and gives 1.2, so it is clamped back to 1.
            clamped = Math.max(min, Math.min(max, Math.round(snapped * 1e9D) / 1e9D));
        }
        return clamped;
    }
}
