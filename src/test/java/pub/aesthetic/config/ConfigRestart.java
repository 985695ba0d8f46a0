package pub.aesthetic.config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.loader.api.FabricLoader;

import pub.aesthetic.module.TestModule;
import pub.aesthetic.module.bind.BindingManager;

/** A new start of the game as ConfigManager sees it: modules at their defaults, nothing loaded yet. */
final class ConfigRestart {
    static final Path DATABASE = FabricLoader.getInstance().getConfigDir().resolve("aesthetic_db");

    static void restart(boolean wipeDatabase) throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        ((AtomicBoolean) field("initialized").get(manager)).set(false);
        ((Map<?, ?>) field("configs").get(manager)).clear();
        ((Map<?, ?>) field("configTimestamps").get(manager)).clear();
        field("activeConfigName").set(manager, null);
        field("factoryDefaults").set(manager, null);
        // Uninitialised, the manager saves none of these resets.
        TestModule.INSTANCE.resetState();
        BindingManager.getInstance().clearAllBindings();
        if (wipeDatabase) {
            Files.deleteIfExists(DATABASE);
        }
        manager.initialize();
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = ConfigManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
