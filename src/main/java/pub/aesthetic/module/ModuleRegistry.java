/*
 * Keeps live modules in three indexes, by name, by concrete class and by category, and tells
 * listeners about each registration or removal. Index changes and lookups lock on the class
 * object, while listeners are called after the lock is released. The listener list is
 * copy-on-write, so a callback may add or remove listeners while a notification is in progress.
 * initialize runs the bootstrap at most once.
 */
package pub.aesthetic.module;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Central registry for runtime modules.
 *
 * The registry provides thread-safe access to registered modules, supports
 * category lookups, and lets UI layers react to module registration changes
 * through an observer interface.
 */
@Environment(EnvType.CLIENT)
public final class ModuleRegistry {
    private static final Logger LOGGER = LogManager.getLogger("AestheticModules");
    /**
     * The static block puts an empty list here for every category, so a lookup by any enum
     * constant never returns null.
     */
    private static final Map<ModuleCategory, List<Module>> MODULES_BY_CATEGORY = new EnumMap<>(ModuleCategory.class);
    /**
     * Name is the primary key: a module enters the type and category indexes only after its name
     * has been claimed here.
     */
    private static final Map<String, Module> MODULES_BY_NAME = new HashMap<>();
    private static final Map<Class<? extends Module>, Module> MODULES_BY_TYPE = new HashMap<>();
    private static final CopyOnWriteArrayList<Listener> LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * Read and written only inside the synchronized initialize, so the class lock guards it.
     */
    private static boolean bootstrapped = false;

    static {
        for (ModuleCategory category : ModuleCategory.values()) {
            MODULES_BY_CATEGORY.put(category, new ArrayList<>());
        }
    }

    private ModuleRegistry() {}

    public static void register(Module module) {
        Objects.requireNonNull(module, "module");
        ModuleRegistryChange change;
        synchronized (ModuleRegistry.class) {
            // The name is claimed first; if the type check below fails, the name is removed again,
            // so a rejected module leaves all three indexes unchanged.
            Module existing = MODULES_BY_NAME.putIfAbsent(module.getName(), module);
            if (existing != null) {
                throw new IllegalStateException("Module with name '" + module.getName() + "' already registered");
            }
            Module previousInstance = MODULES_BY_TYPE.putIfAbsent(module.getClass(), module);
            // Only one instance per concrete class may be registered; a second instance of the
            // same class is rejected even when its name is new.
            if (previousInstance != null && previousInstance != module) {
                MODULES_BY_NAME.remove(module.getName());
                throw new IllegalStateException("Module type '" + module.getClass().getName() + "' already registered");
            }
            // Category lists keep registration order.
            MODULES_BY_CATEGORY.get(module.getCategory()).add(module);
            change = new ModuleRegistryChange(module, module.getCategory(), ChangeType.REGISTERED);
        }
        // Called outside the synchronized block, so callbacks run without holding the registry
        // lock.
        notifyListeners(change);
    }

    public static void unregister(Module module) {
        Objects.requireNonNull(module, "module");
        ModuleRegistryChange change = null;
        synchronized (ModuleRegistry.class) {
            // Removal goes by name, so if another instance holds that name, that instance is
            // removed and reported to listeners instead of the argument.
            Module removed = MODULES_BY_NAME.remove(module.getName());
            if (removed != null) {
                MODULES_BY_CATEGORY.get(removed.getCategory()).remove(removed);
                Module registered = MODULES_BY_TYPE.get(removed.getClass());
                // The type entry is dropped only if it points at the removed instance, so a
                // different instance of the same class stays findable by type.
                if (registered == removed) {
                    MODULES_BY_TYPE.remove(removed.getClass());
                }
                change = new ModuleRegistryChange(removed, removed.getCategory(), ChangeType.UNREGISTERED);
            }
        }
        // An unknown name changes nothing and notifies no one.
        if (change != null) {
            notifyListeners(change);
        }
    }

    /**
     * The flag is set only after bootstrap returns, so if bootstrap throws, a later call tries
     * again.
     */
    public static synchronized void initialize() {
        if (bootstrapped) {
            return;
        }
        ModulesBootstrap.bootstrap();
        bootstrapped = true;
    }

    public static synchronized Collection<Module> getAll() {
        // Returns a live read-only view rather than a copy; the lock covers only creating the
        // view, not later iteration over it.
        return Collections.unmodifiableCollection(MODULES_BY_NAME.values());
    }

    public static synchronized List<Module> getByCategory(ModuleCategory category) {
        Objects.requireNonNull(category, "category");
        // Also a live view, in registration order for that category.
        return Collections.unmodifiableList(MODULES_BY_CATEGORY.get(category));
    }

    public static synchronized Module getByName(String name) {
        Objects.requireNonNull(name, "name");
        return MODULES_BY_NAME.get(name);
    }

    public static synchronized <T extends Module> T getByType(Class<T> moduleType) {
        Objects.requireNonNull(moduleType, "moduleType");
        Module module = MODULES_BY_TYPE.get(moduleType);
        if (module == null) {
            return null;
        }
        // The map is keyed by exact concrete class, so the cast cannot fail, and asking for a
        // superclass or interface returns null.
        return moduleType.cast(module);
    }

    public static void addListener(Listener listener) {
        Objects.requireNonNull(listener, "listener");
        // A listener that is already present is ignored, so each change reaches it once.
        LISTENERS.addIfAbsent(listener);
    }

    public static void removeListener(Listener listener) {
        // Null is ignored rather than rejected, unlike in addListener.
        if (listener == null) {
            return;
        }
        LISTENERS.remove(listener);
    }

    private static void notifyListeners(ModuleRegistryChange change) {
        // Iterates a snapshot of the listener list; a listener's RuntimeException is logged and
        // the remaining listeners are still called, while Errors propagate.
        for (Listener listener : LISTENERS) {
            try {
                listener.onModuleRegistryChanged(change);
            } catch (RuntimeException exception) {
                LOGGER.error("Module registry listener threw an exception", exception);
            }
        }
    }

    @Environment(EnvType.CLIENT)
    public enum ChangeType {
        REGISTERED,
        UNREGISTERED
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface Listener {
        void onModuleRegistryChanged(ModuleRegistryChange change);
    }

    @Environment(EnvType.CLIENT)
    public record ModuleRegistryChange(Module module, ModuleCategory category, ChangeType type) {
        /**
         * All three components are required, so every notification carries a module, its category
         * and the change kind.
         */
        public ModuleRegistryChange {
            Objects.requireNonNull(module, "module");
            Objects.requireNonNull(category, "category");
            Objects.requireNonNull(type, "type");
        }
    }
}
