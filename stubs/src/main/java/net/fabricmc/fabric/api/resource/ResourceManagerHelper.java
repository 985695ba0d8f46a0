/** Stand-in for Fabric API's ResourceManagerHelper: keeps the registered listeners of each resource type and runs them on a reload. */
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4013;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);
    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    public static synchronized ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        // A listener is added again even when its id is already registered; Fabric API's helper
        // logs a warning and skips it.
        listeners.add(listener);
    }

    /** What the game does on a resource reload: every synchronous listener reloads. */
    public void reload(class_3300 manager) {
        for (IdentifiableResourceReloadListener listener : List.copyOf(listeners)) {
            if (listener instanceof class_4013 reloader) {
                reloader.method_14491(manager);
            }
        }
    }
}
