/*
 * Holds the shared state of a setting: its name, kind, fixed default, current value and optional
 * visibility supplier. Every write goes through setValue, which runs the subclass hook validate,
 * ignores unchanged values and otherwise tells ConfigManager that the config changed.
 */
package pub.aesthetic.module.setting;

import java.util.Objects;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.config.ConfigManager;

@Environment(EnvType.CLIENT)
public abstract class AbstractSetting<T> implements Setting<T> {

    private final String name;
    private final SettingType type;
    private final T defaultValue;
    private T value;
    private Supplier<Boolean> visibilitySupplier;

    protected AbstractSetting(String name, SettingType type, T defaultValue) {
        this.name = Objects.requireNonNull(name, "name");
        this.type = Objects.requireNonNull(type, "type");
        this.defaultValue = Objects.requireNonNull(defaultValue, "defaultValue");
        // The default is stored without calling validate, which may depend on subclass fields not
        // yet set; the shown subclasses call setValue after their own setup to check it.
        this.value = defaultValue;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final SettingType getType() {
        return type;
    }

    @Override
    public final void setValue(T value) {
        // validate may transform or reject the value, and a null result throws.
        T validated = Objects.requireNonNull(validate(value), "value");
        // Skipping equal values keeps no-op writes, such as reset on an untouched setting, from
        // firing a config change.
        if (Objects.equals(this.value, validated)) {
            return;
        }
        this.value = validated;
        ConfigManager.getInstance().notifyConfigChanged();
    }

    @Override
    public final T getValue() {
        return value;
    }

    @Override
    public final void reset() {
        // Reset goes through setValue, so it validates and notifies like any other write.
        setValue(defaultValue);
    }

    @Override
    public final T getDefaultValue() {
        return defaultValue;
    }

    protected T validate(T value) {
        return value;
    }

    @Override
    public final void setVisibilitySupplier(Supplier<Boolean> visibilitySupplier) {
        this.visibilitySupplier = visibilitySupplier;
    }

    @Override
    public final Supplier<Boolean> getVisibilitySupplier() {
        return visibilitySupplier;
    }
}
