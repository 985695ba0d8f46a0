/*
 * Single-choice setting limited to a fixed, non-empty list of options; the default and every later
 * value must be one of them.
 */
package pub.aesthetic.module.setting;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ComboSetting extends AbstractSetting<String> {

    private final List<String> options;
    private final Set<String> optionLookup;

    public ComboSetting(String name, List<String> options, String defaultValue) {
        // validateDefault runs as the super argument, before any field is set, because the super
        // call must come first.
        super(name, SettingType.COMBO, validateDefault(options, defaultValue));
        this.options = List.copyOf(options);
        this.optionLookup = new LinkedHashSet<>(this.options);
        // The value already equals the default, so this call only runs validate against the new
        // lookup and fires no config change.
        setValue(defaultValue);
    }

    public List<String> getOptions() {
        return Collections.unmodifiableList(options);
    }

    @Override
    protected String validate(String value) {
        // Any value not in the list, null included, throws rather than being ignored.
        if (!optionLookup.contains(value)) {
            throw new IllegalArgumentException("Unsupported option '" + value + "' for setting '" + getName() + "'");
        }
        return value;
    }

    private static String validateDefault(List<String> options, String defaultValue) {
        Objects.requireNonNull(options, "options");
        if (options.isEmpty()) {
            throw new IllegalArgumentException("options cannot be empty");
        }
        if (options.stream().anyMatch(Objects::isNull)) {
            throw new IllegalArgumentException("options cannot contain null values");
        }
        if (!options.contains(defaultValue)) {
            throw new IllegalArgumentException("defaultValue must be part of options");
        }
        return defaultValue;
    }
}
