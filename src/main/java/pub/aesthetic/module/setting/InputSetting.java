/*
 * Free-text setting whose values must pass a predicate given at construction; the two-argument
 * constructor accepts any non-null string.
 */
package pub.aesthetic.module.setting;

import java.util.Objects;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class InputSetting extends AbstractSetting<String> {

    private final Predicate<String> validator;

    public InputSetting(String name, String defaultValue) {
        this(name, defaultValue, value -> true);
    }

    public InputSetting(String name, String defaultValue, Predicate<String> validator) {
        super(name, SettingType.INPUT, defaultValue);
        this.validator = Objects.requireNonNull(validator, "validator");
        // Checks the default against the validator and throws if it is rejected; being equal to
        // the stored value, it fires no config change.
        setValue(defaultValue);
    }

    @Override
    protected String validate(String value) {
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null");
        }
        if (!validator.test(value)) {
            throw new IllegalArgumentException("value '" + value + "' is not accepted for setting '" + getName() + "'");
        }
        return value;
    }
}
