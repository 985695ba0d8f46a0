package pub.aesthetic.menu.settings;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.setting.Setting;

/**
 * Abstraction that allows the settings UI to read and write typed setting values
 * without depending on the concrete {@link Setting} implementation.
 *
 * @param <T> the value type managed by the setting
 */
@Environment(EnvType.CLIENT)
public interface SettingValueAccessor<T> {

    /**
     * Returns the current value of the setting.
     */
    T get();

    /**
     * Updates the value of the setting.
     *
     * @param value the new value
     */
    void set(T value);

    /**
     * Returns the default value declared by the setting implementation.
     */
    T getDefault();

    /**
     * Resets the setting to its default value.
     */
    void reset();

    /**
     * Creates an accessor that forwards all operations to the provided {@link Setting} instance.
     *
     * @param <T>     the value type managed by the setting
     * @param setting the setting to wrap
     * @return an accessor that interacts with the given setting
     * @throws NullPointerException if {@code setting} is {@code null}
     */
    static <T> SettingValueAccessor<T> forSetting(Setting<T> setting) {
        // Checking here makes a null setting fail when the accessor is created, not on the first
        // get or set.
        Objects.requireNonNull(setting, "setting");
        // Every call goes straight to the wrapped setting, so the accessor keeps no value of its
        // own, and changes made elsewhere show up on the next get.
        return new SettingValueAccessor<>() {
            @Override
            public T get() {
                return setting.getValue();
            }

            @Override
            public void set(T value) {
                setting.setValue(value);
            }

            @Override
            public T getDefault() {
                return setting.getDefaultValue();
            }

            @Override
            public void reset() {
                setting.reset();
            }
        };
    }
}
