/*
 * Keeps a colour setting as immutable hue, saturation, brightness and alpha, and converts it to
 * and from packed 32-bit ints and JSON. Every ColorValue is built through its private constructor,
 * which wraps hue into 0 to 360 and clamps the other three components into 0 to 1, so stored
 * values stay in range whatever the input. validate and serialize pass values through normalised,
 * and deserialize reads the four numbers back, filling missing keys from a fallback.
 */
package pub.aesthetic.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Stores a colour value using HSBA space while exposing conversions to
 * and from an RGBA representation.
 */
@Environment(EnvType.CLIENT)
public final class ColorSetting extends AbstractSetting<ColorSetting.ColorValue> {

    public ColorSetting(String name, ColorValue defaultValue) {
        super(name, SettingType.COLOR, Objects.requireNonNull(defaultValue, "defaultValue"));
    }

    @Override
    protected ColorValue validate(ColorValue value) {
        // Rebuilds the value through the sanitising constructor; a null value throws.
        return Objects.requireNonNull(value, "value").normalised();
    }

    /**
     * A null value becomes JSON null; otherwise the result is an object with the keys h, s, b and
     * a.
     */
    public static JsonElement serialize(ColorValue value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        ColorValue normalised = value.normalised();
        JsonObject object = new JsonObject();
        object.addProperty("h", normalised.hue());
        object.addProperty("s", normalised.saturation());
        object.addProperty("b", normalised.brightness());
        object.addProperty("a", normalised.alpha());
        return object;
    }

    /**
     * Null or JSON null returns the fallback itself, and any other non-object throws. Missing or
     * null keys take the fallback's component, or 0, 0, 0 and 1 when the fallback is null, so
     * {"h":120} with no fallback yields hue 120 with brightness 0 at full alpha.
     */
    public static ColorValue deserialize(JsonElement element, ColorValue fallback) {
        if (element == null || element.isJsonNull()) {
            return fallback;
        }
        if (!element.isJsonObject()) {
            throw new IllegalArgumentException("Colour value must be a JSON object");
        }

        JsonObject object = element.getAsJsonObject();
        float hue = getAsFloat(object, "h", fallback != null ? fallback.hue() : 0.0F);
        float saturation = getAsFloat(object, "s", fallback != null ? fallback.saturation() : 0.0F);
        float brightness = getAsFloat(object, "b", fallback != null ? fallback.brightness() : 0.0F);
        float alpha = getAsFloat(object, "a", fallback != null ? fallback.alpha() : 1.0F);
        return ColorValue.ofHsba(hue, saturation, brightness, alpha);
    }

    private static float getAsFloat(JsonObject object, String member, float defaultValue) {
        if (object == null || member == null) {
            return defaultValue;
        }
        if (!object.has(member)) {
            return defaultValue;
        }
        JsonElement value = object.get(member);
        if (value == null || value.isJsonNull()) {
            return defaultValue;
        }
        // A numeric string such as "0.5" is rejected, because only number primitives pass this
        // check.
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            return value.getAsFloat();
        }
        throw new IllegalArgumentException("Colour component '" + member + "' must be numeric");
    }

    @Environment(EnvType.CLIENT)
    public static final class ColorValue {
        private final float hue;
        private final float saturation;
        private final float brightness;
        private final float alpha;

        /**
         * Hue is wrapped and the other components are clamped, and any non-finite input becomes 0.
         */
        private ColorValue(float hue, float saturation, float brightness, float alpha) {
            this.hue = sanitizeHue(hue);
            this.saturation = clamp01(saturation);
            this.brightness = clamp01(brightness);
            this.alpha = clamp01(alpha);
        }

        public static ColorValue ofHsba(float hue, float saturation, float brightness, float alpha) {
            return new ColorValue(hue, saturation, brightness, alpha);
        }

        /**
         * Reads alpha from the top byte and red, green and blue from the next three. For
         * 0xFF00FF00, green is the maximum at 1, so hue is 60 * (0 + 2) = 120, with saturation 1,
         * brightness 1 and alpha 1.
         */
        public static ColorValue fromRgba(int rgba) {
            float r = ((rgba >> 16) & 0xFF) / 255.0F;
            float g = ((rgba >> 8) & 0xFF) / 255.0F;
            float b = (rgba & 0xFF) / 255.0F;
            float a = ((rgba >>> 24) & 0xFF) / 255.0F;

            float max = Math.max(r, Math.max(g, b));
            float min = Math.min(r, Math.min(g, b));
            float delta = max - min;

            float hue;
            if (delta == 0.0F) {
                hue = 0.0F;
            } else if (max == r) {
                // When red is the maximum and blue exceeds green, the remainder is negative: r =
                // 1, g = 0, b = 0.5 gives 60 * -0.5 = -30, which sanitizeHue wraps to 330.
                hue = 60.0F * (((g - b) / delta) % 6.0F);
            } else if (max == g) {
                hue = 60.0F * (((b - r) / delta) + 2.0F);
            } else {
                hue = 60.0F * (((r - g) / delta) + 4.0F);
            }

            // When max is 0 the colour is black, and saturation is set to 0 to avoid dividing by
            // zero.
            float saturation = max == 0.0F ? 0.0F : (delta / max);
            // Brightness is the largest of the three channels.
            return new ColorValue(hue, saturation, max, a);
        }

        public float hue() {
            return hue;
        }

        public float saturation() {
            return saturation;
        }

        public float brightness() {
            return brightness;
        }

        public float alpha() {
            return alpha;
        }

        public ColorValue withHue(float newHue) {
            return new ColorValue(newHue, saturation, brightness, alpha);
        }

        public ColorValue withSaturation(float newSaturation) {
            return new ColorValue(hue, newSaturation, brightness, alpha);
        }

        public ColorValue withBrightness(float newBrightness) {
            return new ColorValue(hue, saturation, newBrightness, alpha);
        }

        public ColorValue withAlpha(float newAlpha) {
            return new ColorValue(hue, saturation, brightness, newAlpha);
        }

        /**
         * Packs the colour back in the same alpha-high layout that fromRgba reads. For hue 120,
         * saturation 1 and brightness 1: hSegment is 2, chroma 1, x = 1 * (1 - |0 - 1|) = 0 and m
         * = 0, so segment 2 gives (0, 1, 0) and the result is 0xFF00FF00.
         */
        public int toRgba() {
            float hSegment = hue / 60.0F;
            float chroma = brightness * saturation;
            float x = chroma * (1.0F - Math.abs((hSegment % 2.0F) - 1.0F));
            float m = brightness - chroma;

            float rPrime;
            float gPrime;
            float bPrime;
            // Hue is kept below 360, so segment runs from 0 to 5, and the default branch handles
            // segment 5 (300 to 360 degrees).
            int segment = (int) Math.floor(hSegment);
            switch (segment) {
                case 0 -> {
                    rPrime = chroma;
                    gPrime = x;
                    bPrime = 0.0F;
                }
                case 1 -> {
                    rPrime = x;
                    gPrime = chroma;
                    bPrime = 0.0F;
                }
                case 2 -> {
                    rPrime = 0.0F;
                    gPrime = chroma;
                    bPrime = x;
                }
                case 3 -> {
                    rPrime = 0.0F;
                    gPrime = x;
                    bPrime = chroma;
                }
                case 4 -> {
                    rPrime = x;
                    gPrime = 0.0F;
                    bPrime = chroma;
                }
                default -> {
                    rPrime = chroma;
                    gPrime = 0.0F;
                    bPrime = x;
                }
            }

            // m lifts every channel by brightness minus chroma before scaling to the range 0 to
            // 255.
            int r = Math.round((rPrime + m) * 255.0F);
            int g = Math.round((gPrime + m) * 255.0F);
            int b = Math.round((bPrime + m) * 255.0F);
            int a = Math.round(alpha * 255.0F);

            return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
        }

        /**
         * These are read back through toRgba, so they come out in steps of 1/255.
         */
        public float red() {
            return ((toRgba() >> 16) & 0xFF) / 255.0F;
        }

        public float green() {
            return ((toRgba() >> 8) & 0xFF) / 255.0F;
        }

        public float blue() {
            return (toRgba() & 0xFF) / 255.0F;
        }

        /**
         * Runs the fields through the constructor again; because they are already sanitised, the
         * result is an equal copy.
         */
        public ColorValue normalised() {
            return new ColorValue(hue, saturation, brightness, alpha);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ColorValue other)) {
                return false;
            }
            // Comparing with Float.compare matches the Float.hashCode values used in hashCode,
            // keeping the two consistent; AbstractSetting.setValue relies on this equals to skip
            // unchanged colours.
            return Float.compare(hue, other.hue) == 0
                    && Float.compare(saturation, other.saturation) == 0
                    && Float.compare(brightness, other.brightness) == 0
                    && Float.compare(alpha, other.alpha) == 0;
        }

        @Override
        public int hashCode() {
            int result = Float.hashCode(hue);
            result = 31 * result + Float.hashCode(saturation);
            result = 31 * result + Float.hashCode(brightness);
            result = 31 * result + Float.hashCode(alpha);
            return result;
        }

        @Override
        public String toString() {
            return "ColorValue{" +
                    "hue=" + hue +
                    ", saturation=" + saturation +
                    ", brightness=" + brightness +
                    ", alpha=" + alpha +
                    '}';
        }

        /**
         * For example, 370 becomes 10 and -30 becomes 330, while infinity or NaN becomes 0.
         */
        private static float sanitizeHue(float hue) {
            if (!Float.isFinite(hue)) {
                return 0.0F;
            }
            float wrapped = hue % 360.0F;
            if (wrapped < 0.0F) {
                wrapped += 360.0F;
            }
            return wrapped;
        }

        /**
         * NaN and infinities become 0 rather than being clamped to either end.
         */
        private static float clamp01(float value) {
            if (!Float.isFinite(value)) {
                return 0.0F;
            }
            if (value < 0.0F) {
                return 0.0F;
            }
            if (value > 1.0F) {
                return 1.0F;
            }
            return value;
        }
    }
}
