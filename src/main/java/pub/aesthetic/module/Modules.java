package pub.aesthetic.module;

import java.util.Objects;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Facade for resolving type-safe module singletons from the registry.
 *
 * Each lookup makes sure the registry has been initialized first.
 */
@Environment(EnvType.CLIENT)
public final class Modules {
    private Modules() {}

    /**
     * Initializes the registry on first use. Returns null when the type is not registered.
     */
    public static <T extends Module> T get(Class<T> moduleType) {
        Objects.requireNonNull(moduleType, "moduleType");
        ModuleRegistry.initialize();
        return ModuleRegistry.getByType(moduleType);
    }

    /**
     * Empty when the type is not registered.
     */
    public static <T extends Module> Optional<T> optional(Class<T> moduleType) {
        return Optional.ofNullable(get(moduleType));
    }
}
