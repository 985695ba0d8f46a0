/*
 * Keeps the client's named module configurations in memory and stores them in one JSON database
 * file in the Fabric config directory. It also switches, creates, removes, imports and exports
 * them. initialize must run first: it reads the file, records factory defaults, and picks and
 * applies a starting config; only after that do the public mutators stop throwing. Every save goes
 * through persistActiveConfig, which recaptures live module state into the active entry and
 * rewrites the whole file. While a config is being applied, change notifications are deferred by a
 * suppression depth and flushed as at most one save when the outermost suppressed block ends.
 */
package pub.aesthetic.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pub.aesthetic.module.ModuleRegistry;
import pub.aesthetic.module.bind.BindingManager;

@Environment(EnvType.CLIENT)
public final class ConfigManager {
    private static final Logger LOGGER = LogManager.getLogger("AestheticConfig");

    /**
     * Created eagerly at class load, so the constructor's FabricLoader lookup runs the first time
     * this class is touched.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * Pretty-printed output with HTML escaping off, so characters such as '<' or '=' in names stay
     * literal in the database and in exported JSON.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String DATABASE_FILE = "aesthetic_db";
    /**
     * Applied to the trimmed name as counted by String.length, that is in UTF-16 chars rather than
     * code points.
     */
    private static final int MAX_NAME_LENGTH = 32;

    private final Path databasePath;
    /**
     * Insertion-ordered, so the first config used as a fallback in initialize and removeConfig is
     * the earliest entry still present. Guarded by this, like configTimestamps and the suppression
     * fields.
     */
    private final Map<String, ClientConfig> configs = new LinkedHashMap<>();
    private final Map<String, Long> configTimestamps = new LinkedHashMap<>(); // Last-modified time per config
    /**
     * Set only after initialize finishes; until then ensureReady rejects public operations and
     * notifyConfigChanged ignores changes.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Volatile so getActiveConfigName can read it without the lock, while writes happen under the
     * lock. persistActiveConfig writes nothing while it is null.
     */
    private volatile String activeConfigName;
    /**
     * Module state captured on the first initialize, before any stored config is applied, and
     * reused by resetToFactoryDefaults.
     */
    private volatile ClientConfig factoryDefaults;

    /**
     * Nesting count of withSuppressedPersistence blocks; deferred notifications are flushed only
     * when it returns to zero.
     */
    private int suppressionDepth = 0;
    private boolean dirtyDuringSuppression = false;

    private ConfigManager() {
        this.databasePath = FabricLoader.getInstance().getConfigDir().resolve(DATABASE_FILE);
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public void initialize() {
        if (initialized.get()) {
            return;
        }
        loadDatabase();
        // Captured before the stored config is applied below, so the defaults reflect module state
        // as registered rather than any saved profile.
        if (factoryDefaults == null) {
            factoryDefaults = ClientConfig.capture(ModuleRegistry.getAll());
        }
        final String initialName;
        final ClientConfig initialConfig;
        synchronized (this) {
            // An empty database (missing, unreadable, or with no valid entries) yields a single
            // "Default" config holding the current module state.
            if (configs.isEmpty()) {
                initialName = "Default";
                initialConfig = ClientConfig.capture(ModuleRegistry.getAll());
                configs.put(initialName, initialConfig);
                configTimestamps.put(initialName, System.currentTimeMillis());
                activeConfigName = initialName;
            } else if (activeConfigName == null || !configs.containsKey(activeConfigName)) {
                // A stored active name that is null or no longer present falls back to the first
                // loaded config.
                activeConfigName = configs.keySet().iterator().next();
                initialName = activeConfigName;
                initialConfig = configs.getOrDefault(activeConfigName, ClientConfig.capture(ModuleRegistry.getAll()));
            } else {
                initialName = activeConfigName;
                initialConfig = configs.getOrDefault(activeConfigName, ClientConfig.capture(ModuleRegistry.getAll()));
            }
        }
        // Notifications raised while applying are dropped here because initialized is still false,
        // so the explicit persist after the flag is set is the only save this method makes. Apply
        // failures are logged, and startup continues with whatever state the modules reached.
        try {
            withSuppressedPersistence(() -> {
                initialConfig.apply(ModuleRegistry.getAll());
                setActiveConfigInternal(initialName);
            });
        } catch (ConfigException ex) {
            LOGGER.error("Failed to apply initial configuration '{}': {}", initialName, ex.getMessage(), ex);
        } catch (RuntimeException ex) {
            LOGGER.error("Failed to apply initial configuration '{}': {}", initialName, ex.getMessage(), ex);
        }
        initialized.set(true);
        // Writes the database even when nothing changed, recapturing the live module state into
        // the active entry.
        persistActiveConfig();
    }

    public List<String> getConfigNames() {
        synchronized (this) {
            return List.copyOf(configs.keySet());
        }
    }

    public String getActiveConfigName() {
        return activeConfigName;
    }
    
    public String getConfigLastModified(String name) {
        synchronized (this) {
            // The lookup is case-sensitive, so a name that differs only by case from a stored one
            // gets null, as does a config whose timestamp failed to load.
            Long timestamp = configTimestamps.get(name);
            if (timestamp == null) {
                return null;
            }
            java.time.LocalDateTime dateTime = java.time.LocalDateTime.ofInstant(
                java.time.Instant.ofEpochMilli(timestamp), 
                java.time.ZoneId.systemDefault());
            return dateTime.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"));
        }
    }

    public String createConfig(String name) throws ConfigException {
        ensureReady();
        String sanitized = sanitizeName(name);
        synchronized (this) {
            // The duplicate check ignores case, so "pvp" is refused when "PvP" exists.
            if (configs.keySet().stream().anyMatch(existing -> existing.equalsIgnoreCase(sanitized))) {
                throw new ConfigException("Config '" + sanitized + "' already exists");
            }
            // The new name is only made active here, not added to configs. The following
            // persistActiveConfig inserts it with a capture of the current module state, so a new
            // config starts as a copy of whatever is live now.
            activeConfigName = sanitized;
        }
        persistActiveConfig();
        return sanitized;
    }

    public void removeConfig(String name) throws ConfigException {
        ensureReady();
        String resolved = resolveExistingName(name);
        String nextActive = null;
        synchronized (this) {
            // Keeps at least one config so there is always an entry to make active.
            if (configs.size() <= 1) {
                throw new ConfigException("Cannot delete the last config");
            }
            configs.remove(resolved);
            configTimestamps.remove(resolved);
            if (Objects.equals(activeConfigName, resolved)) {
                // When the active config is deleted, the earliest remaining entry becomes active
                // and is applied through loadConfig, which also saves.
                activeConfigName = configs.keySet().iterator().next();
                nextActive = activeConfigName;
            }
        }
        if (nextActive != null) {
            loadConfig(nextActive);
        } else {
            // Saving records the removal and also overwrites the still-active entry with the live
            // module state.
            persistActiveConfig();
        }
    }

    public void loadConfig(String name) throws ConfigException {
        ensureReady();
        String resolved = resolveExistingName(name);
        ClientConfig config;
        synchronized (this) {
            config = configs.get(resolved);
            if (config == null) {
                throw new ConfigException("Config '" + resolved + "' not found in database");
            }
        }
        // The active name is switched before suppression ends, so a change notification raised
        // while applying is written under the newly loaded name, not the previous one. The
        // explicit write saves the switch even when applying raised no notification.
        withSuppressedPersistence(() -> {
            config.apply(ModuleRegistry.getAll());
            setActiveConfigInternal(resolved);
        });
        persistActiveConfig();
    }

    public String exportActiveConfig() throws ConfigException {
        ensureReady();
        String name;
        ClientConfig config;
        synchronized (this) {
            name = activeConfigName;
            if (name == null) {
                throw new ConfigException("No active config selected");
            }
            // Reads the stored entry rather than capturing live module state, so changes that were
            // never saved are left out.
            config = configs.get(name);
            if (config == null) {
                throw new ConfigException("Active config is corrupted");
            }
        }
        JsonObject root = new JsonObject();
        root.addProperty("name", name);
        root.add("data", config.toJson());
        // The result is Base64 of the UTF-8 bytes of {"name": ..., "data": ...}; importConfig
        // reverses exactly these steps.
        String json = GSON.toJson(root);
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    public String importConfig(String encoded) throws ConfigException {
        ensureReady();
        if (encoded == null || encoded.isBlank()) {
            throw new ConfigException("Clipboard is empty");
        }
        String trimmed = encoded.trim();
        JsonObject root;
        try {
            // Invalid Base64 raises IllegalArgumentException and malformed JSON raises
            // JsonParseException; both are wrapped as "Failed to decode config". The non-object
            // case throws its own message directly.
            byte[] decoded = Base64.getDecoder().decode(trimmed);
            String json = new String(decoded, StandardCharsets.UTF_8);
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                throw new ConfigException("Invalid config format");
            }
            root = element.getAsJsonObject();
        } catch (IllegalArgumentException | JsonParseException ex) {
            throw new ConfigException("Failed to decode config", ex);
        }
        if (!root.has("name") || !root.has("data")) {
            throw new ConfigException("Invalid config structure");
        }
        // The imported name must pass the same checks as a typed name, so a payload with an empty,
        // over-long or punctuated name is refused before anything changes.
        String desiredName = sanitizeName(root.get("name").getAsString());
        ClientConfig config = ClientConfig.fromJson(root.getAsJsonObject("data"));
        // A clash is resolved by appending a counter: importing "PvP" when "PvP" and "PvP (1)"
        // exist yields "PvP (2)".
        String uniqueName = resolveUniqueName(desiredName);
        synchronized (this) {
            // The entry is stored before applying, so the imported config is kept even if applying
            // throws.
            configs.put(uniqueName, config);
            configTimestamps.put(uniqueName, System.currentTimeMillis());
        }
        withSuppressedPersistence(() -> {
            config.apply(ModuleRegistry.getAll());
            setActiveConfigInternal(uniqueName);
        });
        // Explicit write, so the imported config is saved even when applying raised no change
        // notification.
        persistActiveConfig();
        return uniqueName;
    }

    public void notifyConfigChanged() {
        if (!initialized.get()) {
            return;
        }
        // Each unsuppressed notification rewrites the whole database file; inside a suppressed
        // block it only marks the state dirty for endSuppression.
        boolean immediate = false;
        synchronized (this) {
            if (suppressionDepth > 0) {
                dirtyDuringSuppression = true;
            } else {
                immediate = true;
            }
        }
        if (immediate) {
            persistActiveConfig();
        }
    }

    public void resetToFactoryDefaults() throws ConfigException {
        ensureReady();
        ClientConfig defaults = factoryDefaults;
        if (defaults == null) {
            throw new ConfigException("Factory defaults are unavailable");
        }
        // Applies the defaults and then recaptures, so the stored "Default" is what the modules
        // actually hold after applying. Every other config and timestamp is discarded.
        withSuppressedPersistence(() -> {
            defaults.apply(ModuleRegistry.getAll());
            ClientConfig snapshot = ClientConfig.capture(ModuleRegistry.getAll());
            long timestamp = System.currentTimeMillis();
            synchronized (this) {
                configs.clear();
                configTimestamps.clear();
                configs.put("Default", snapshot);
                configTimestamps.put("Default", timestamp);
            }
            setActiveConfigInternal("Default");
        });
        persistActiveConfig();
    }

    private void ensureReady() throws ConfigException {
        if (!initialized.get()) {
            throw new ConfigException("Configuration system is not ready yet");
        }
    }

    private void withSuppressedPersistence(ConfigTask task) throws ConfigException {
        // The increment sits before the try so the finally always pairs one decrement with it,
        // even when BindingManager initialization or the task throws. BindingManager's initialize
        // runs inside the suppressed window, before every task.
        beginSuppression();
        try {
            BindingManager.getInstance().initialize();
            task.run();
        } finally {
            endSuppression();
        }
    }

    private void beginSuppression() {
        synchronized (this) {
            suppressionDepth++;
        }
    }

    private void endSuppression() {
        boolean immediate = false;
        synchronized (this) {
            // An unmatched end resets the counters instead of letting the depth go negative.
            if (suppressionDepth <= 0) {
                suppressionDepth = 0;
                dirtyDuringSuppression = false;
                return;
            }
            suppressionDepth--;
            // Only the outermost block flushes, and only once however many notifications arrived;
            // notifications made before initialize are never flushed.
            if (suppressionDepth == 0) {
                immediate = dirtyDuringSuppression && initialized.get();
                dirtyDuringSuppression = false;
            }
        }
        if (immediate) {
            persistActiveConfig();
        }
    }

    private void setActiveConfigInternal(String name) {
        synchronized (this) {
            activeConfigName = name;
        }
    }

    private void persistActiveConfig() {
        // The capture happens outside the lock; the maps are then copied under it so the file is
        // serialized and written without holding the lock.
        ClientConfig snapshot = ClientConfig.capture(ModuleRegistry.getAll());
        final String activeName;
        final Map<String, ClientConfig> snapshotMap;
        final Map<String, Long> timestampSnapshot;
        synchronized (this) {
            activeName = activeConfigName;
            // With no active config, nothing is captured into the maps and the file is left
            // untouched.
            if (activeName == null) {
                return;
            }
            configs.put(activeName, snapshot);
            configTimestamps.put(activeName, System.currentTimeMillis());
            snapshotMap = new LinkedHashMap<>(configs);
            timestampSnapshot = new LinkedHashMap<>(configTimestamps);
        }
        writeDatabase(snapshotMap, timestampSnapshot, activeName);
    }

    private void writeDatabase(Map<String, ClientConfig> snapshot, Map<String, Long> timestampSnapshot, String activeName) {
        JsonObject root = new JsonObject();
        // Layout: {"activeConfig": name, "configs": [{"name", "data", "lastModified"}]}, where
        // data is Base64 of each config's pretty-printed JSON; loadDatabase reads this layout
        // back.
        root.addProperty("activeConfig", activeName);
        JsonArray configsArray = new JsonArray();
        for (Map.Entry<String, ClientConfig> entry : snapshot.entrySet()) {
            JsonObject configObject = new JsonObject();
            configObject.addProperty("name", entry.getKey());
            String json = GSON.toJson(entry.getValue().toJson());
            String encoded = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
            configObject.addProperty("data", encoded);
            Long timestamp = timestampSnapshot.get(entry.getKey());
            // Entries without a timestamp are written without lastModified, and loadDatabase then
            // gives them the load time.
            if (timestamp != null) {
                configObject.addProperty("lastModified", timestamp);
            }
            configsArray.add(configObject);
        }
        root.add("configs", configsArray);
        try {
            // Write failures are only logged, so callers and in-memory state are unaffected and
            // the file can lag behind memory until the next successful save.
            Files.createDirectories(databasePath.getParent());
            // TRUNCATE_EXISTING replaces the previous content in place rather than writing a
            // separate copy first.
            try (BufferedWriter writer = Files.newBufferedWriter(databasePath, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
                GSON.toJson(root, writer);
            }
        } catch (IOException ex) {
            LOGGER.error("Failed to save configuration database to {}", databasePath, ex);
        }
    }

    private void loadDatabase() {
        // A missing file leaves the maps empty, so initialize creates "Default".
        if (!Files.exists(databasePath)) {
            return;
        }
        // Results go into local maps and replace the shared state only after the whole file is
        // read, so a failure to read or parse the file leaves the previous state intact.
        Map<String, ClientConfig> loaded = new LinkedHashMap<>();
        Map<String, Long> loadedTimestamps = new LinkedHashMap<>();
        String active = null;
        try (BufferedReader reader = Files.newBufferedReader(databasePath, StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            if (!element.isJsonObject()) {
                LOGGER.warn("Configuration database is not a JSON object, ignoring");
                return;
            }
            JsonObject root = element.getAsJsonObject();
            if (root.has("configs") && root.get("configs").isJsonArray()) {
                JsonArray array = root.getAsJsonArray("configs");
                for (JsonElement value : array) {
                    // Malformed entries are skipped one by one instead of failing the whole load.
                    if (!value.isJsonObject()) {
                        continue;
                    }
                    JsonObject configObject = value.getAsJsonObject();
                    if (!configObject.has("name") || !configObject.has("data")) {
                        continue;
                    }
                    String name = configObject.get("name").getAsString();
                    String encoded = configObject.get("data").getAsString();
                    try {
                        byte[] decoded = Base64.getDecoder().decode(encoded);
                        String json = new String(decoded, StandardCharsets.UTF_8);
                        JsonElement configElement = JsonParser.parseString(json);
                        if (!configElement.isJsonObject()) {
                            LOGGER.warn("Skipping config '{}' because decoded payload is not an object", name);
                            continue;
                        }
                        ClientConfig config = ClientConfig.fromJson(configElement.getAsJsonObject());
                        // A repeated name overwrites the earlier entry but keeps the earlier
                        // position in the ordered map.
                        loaded.put(name, config);
                        // Load timestamp if available, otherwise use current time
                        if (configObject.has("lastModified")) {
                            try {
                                long timestamp = configObject.get("lastModified").getAsLong();
                                loadedTimestamps.put(name, timestamp);
                            } catch (Exception ex) {
                                // An unparsable lastModified leaves the config with no timestamp,
                                // so getConfigLastModified returns null for it and the next write
                                // omits the field.
                                LOGGER.warn("Failed to parse timestamp for config '{}': {}", name, ex.getMessage());
                            }
                        } else {
                            // No stored timestamp, use current time
                            loadedTimestamps.put(name, System.currentTimeMillis());
                        }
                    } catch (IllegalArgumentException | JsonParseException | ConfigException ex) {
                        LOGGER.warn("Failed to decode config '{}': {}", name, ex.getMessage());
                    }
                }
            }
            if (root.has("activeConfig") && root.get("activeConfig").isJsonPrimitive()) {
                // The active name is taken as stored and may name a skipped or absent config;
                // initialize then falls back.
                active = root.get("activeConfig").getAsString();
            }
        } catch (IOException | JsonParseException ex) {
            LOGGER.error("Failed to read configuration database from {}", databasePath, ex);
            return;
        }
        synchronized (this) {
            configs.clear();
            configs.putAll(loaded);
            configTimestamps.clear();
            configTimestamps.putAll(loadedTimestamps);
            activeConfigName = active;
        }
    }

    private String sanitizeName(String name) throws ConfigException {
        if (name == null) {
            throw new ConfigException("Config name cannot be empty");
        }
        // For example, "  PvP-1.2 " becomes "PvP-1.2", while "My Config!" is rejected at '!'.
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            throw new ConfigException("Config name cannot be empty");
        }
        // Because chars are counted, characters outside the Basic Multilingual Plane count twice,
        // so 20 of them (40 chars) are refused.
        if (trimmed.length() > MAX_NAME_LENGTH) {
            throw new ConfigException("Config name must not be longer than " + MAX_NAME_LENGTH + " characters");
        }
        // Walks by code point so a surrogate pair is tested as one character and reported whole in
        // the error.
        for (int i = 0; i < trimmed.length(); ) {
            int codePoint = trimmed.codePointAt(i);
            // Letters and digits from any script pass; Character.isSpaceChar accepts Unicode space
            // separators such as the no-break space, but not tabs.
            if (!(Character.isLetterOrDigit(codePoint) || Character.isSpaceChar(codePoint) || codePoint == '-' || codePoint == '_' || codePoint == '.')) {
                throw new ConfigException("Invalid character '" + new String(Character.toChars(codePoint)) + "' in name");
            }
            i += Character.charCount(codePoint);
        }
        return trimmed;
    }

    private String resolveExistingName(String name) throws ConfigException {
        if (name == null) {
            throw new ConfigException("Specify config name");
        }
        // Unlike sanitizeName, only trimming and emptiness are checked. The match ignores case and
        // returns the stored spelling, so "default" resolves to "Default".
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            throw new ConfigException("Specify config name");
        }
        synchronized (this) {
            for (String key : configs.keySet()) {
                if (key.equalsIgnoreCase(trimmed)) {
                    return key;
                }
            }
        }
        throw new ConfigException("Config '" + trimmed + "' not found");
    }

    private String resolveUniqueName(String base) {
        String candidate = base;
        int suffix = 1;
        while (true) {
            boolean exists;
            // Each candidate is checked under a fresh lock acquisition, ignoring case like
            // createConfig's duplicate check.
            synchronized (this) {
                exists = false;
                for (String key : configs.keySet()) {
                    if (key.equalsIgnoreCase(candidate)) {
                        exists = true;
                        break;
                    }
                }
            }
            if (!exists) {
                return candidate;
            }
            // The suffix starts at 1 and grows until a free name is found.
            candidate = base + " (" + (suffix++) + ")";
        }
    }

    /**
     * Like Runnable, but a ConfigTask may throw ConfigException, which withSuppressedPersistence
     * passes on after ending suppression.
     */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    private interface ConfigTask {
        void run() throws ConfigException;
    }
}
