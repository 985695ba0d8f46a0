/** Stand-in for Fabric Loader's FabricLoader: the config folder is the system property aesthetic.configDir, default ./config. */
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Path.of(System.getProperty("aesthetic.configDir", "config")).toAbsolutePath();
    }
}
