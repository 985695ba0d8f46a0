package pub.aesthetic.module.setting;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Contract applied to every configurable value bound to a module.
 *
 * @param <T> type of the stored value
 */
@Environment(EnvType.CLIENT)
public interface Setting<T> {

    String getName();

    SettingType getType();

    void setValue(T value);

    T getValue();

    void reset();

    T getDefaultValue();

    /**
     * Binds the setting to a visibility supplier. When the supplier returns {@code false}
     * the setting should be considered hidden from the user interface.
     */
    default void setVisibilitySupplier(Supplier<Boolean> visibilitySupplier) {
        // default no-op for implementations without visibility requirements
    }

    default Supplier<Boolean> getVisibilitySupplier() {
        return null;
    }

    /**
     * With no supplier, or a supplier that throws, the setting counts as visible. A supplier that
     * returns null counts as hidden.
     */
    default boolean isVisible() {
        Supplier<Boolean> supplier = getVisibilitySupplier();
        if (supplier == null) {
            return true;
        }
        try {
            return Boolean.TRUE.equals(supplier.get());
        } catch (RuntimeException ignored) {
            return true;
        }
    }
}
