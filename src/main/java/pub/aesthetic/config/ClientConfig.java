/*
 * Converts the client's live state, meaning module enabled flags, module key bindings and modes,
 * setting values, per-setting key bindings and draggable positions, to and from a Gson JSON tree
 * through immutable record snapshots. capture reads modules, BindingManager and DraggableManager
 * into snapshots, and toJson writes them under "modules", "bindings" and "draggables". fromJson
 * parses that layout back, and apply pushes it onto the live objects. Bad module and setting-bind
 * data aborts with ConfigException, while bad draggables and several optional fields are skipped
 * or defaulted with a log line. apply clears every binding, then restores modules, flat bindings
 * and positions in that order.
 */
package pub.aesthetic.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.Module;
import pub.aesthetic.module.bind.BindingManager;
import pub.aesthetic.module.bind.BindingMode;
import pub.aesthetic.module.bind.SettingBinding;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.SelectableSetting;
import pub.aesthetic.module.setting.Setting;
import pub.aesthetic.module.setting.SettingType;
import pub.aesthetic.ui.draggable.DraggableManager;

/**
 * Instances are built only through capture or fromJson, since the constructor is private, and
 * expose their state only through toJson and apply.
 */
@Environment(EnvType.CLIENT)
public final class ClientConfig {
    private static final Logger LOGGER = LogManager.getLogger("AestheticConfig");

    /**
     * Per-module snapshots keyed by module name; apply looks each key up by exact, case-sensitive
     * name among the live modules.
     */
    private final Map<String, ModuleSnapshot> modules;
    /**
     * Flat top-level binding entries, written as the "bindings" array; apply uses them only for
     * modules whose own snapshot has no settingBinds.
     */
    private final List<BindingManager.BindingConfigEntry> settingBindings;
    /**
     * Draggable positions keyed by draggable id, each coordinate already clamped to 0..1 by
     * DraggableSnapshot.
     */
    private final Map<String, DraggableSnapshot> draggables;

    private ClientConfig(Map<String, ModuleSnapshot> modules, List<BindingManager.BindingConfigEntry> settingBindings,
            Map<String, DraggableSnapshot> draggables) {
        // Map.copyOf and List.copyOf make unmodifiable copies and throw on null keys, values or
        // elements. Map.copyOf keeps no iteration order, so modules are copied in order instead:
        // the name order built in capture carries into toJson and apply.
        this.modules = Collections.unmodifiableMap(new LinkedHashMap<>(modules));
        this.settingBindings = List.copyOf(settingBindings);
        // Map.copyOf gives no fixed iteration order, so draggables may be written by toJson and
        // loaded by apply in a different order from capture.
        this.draggables = Map.copyOf(draggables);
    }

    /**
     * Builds a fresh tree on each call with the three section names fromJson reads back; modules
     * keep their capture or file order, and an empty section is still written as an empty object
     * or array.
     */
    public JsonObject toJson() {
        JsonObject root = new JsonObject();
        JsonObject modulesObject = new JsonObject();
        for (Map.Entry<String, ModuleSnapshot> entry : modules.entrySet()) {
            modulesObject.add(entry.getKey(), entry.getValue().toJson());
        }
        root.add("modules", modulesObject);
        JsonArray bindingArray = new JsonArray();
        for (BindingManager.BindingConfigEntry entry : settingBindings) {
            bindingArray.add(entry.toJson());
        }
        root.add("bindings", bindingArray);
        JsonObject draggableObject = new JsonObject();
        for (Map.Entry<String, DraggableSnapshot> entry : draggables.entrySet()) {
            draggableObject.add(entry.getKey(), entry.getValue().toJson());
        }
        root.add("draggables", draggableObject);
        return root;
    }

    /**
     * Each section has its own failure rule: a missing or non-object "modules" section and any
     * module entry that fails to parse throw ConfigException, a malformed binding entry is wrapped
     * as ConfigException, a missing "bindings" or "draggables" section gives an empty one, and a
     * bad draggable is only logged and dropped.
     */
    public static ClientConfig fromJson(JsonObject object) throws ConfigException {
        Objects.requireNonNull(object, "object");
        JsonElement modulesElement = object.get("modules");
        if (modulesElement == null || !modulesElement.isJsonObject()) {
            throw new ConfigException("Config corrupted: missing modules section");
        }
        JsonObject modulesObject = modulesElement.getAsJsonObject();
        Map<String, ModuleSnapshot> snapshots = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : modulesObject.entrySet()) {
            // A module value that is not an object, e.g. "Foo": 3, is skipped with a warning,
            // while an object that fails inside ModuleSnapshot.fromJson aborts the whole load.
            if (!entry.getValue().isJsonObject()) {
                LOGGER.warn("Skipping malformed module entry '{}' in config", entry.getKey());
                continue;
            }
            try {
                ModuleSnapshot snapshot = ModuleSnapshot.fromJson(entry.getKey(), entry.getValue().getAsJsonObject());
                snapshots.put(entry.getKey(), snapshot);
            } catch (ConfigException ex) {
                LOGGER.error("Invalid module snapshot for '{}': {}", entry.getKey(), ex.getMessage());
                throw ex;
            }
        }
        List<BindingManager.BindingConfigEntry> bindings = new ArrayList<>();
        JsonElement bindingsElement = object.get("bindings");
        // A missing or non-array "bindings" section is treated as empty; non-object array elements
        // are skipped without a log line.
        if (bindingsElement != null && bindingsElement.isJsonArray()) {
            for (JsonElement element : bindingsElement.getAsJsonArray()) {
                if (!element.isJsonObject()) {
                    continue;
                }
                try {
                    bindings.add(BindingManager.BindingConfigEntry.fromJson(element.getAsJsonObject()));
                } catch (RuntimeException ex) {
                    LOGGER.error("Malformed setting binding entry in config: {}", ex.getMessage());
                    throw new ConfigException("Malformed setting binding entry", ex);
                }
            }
        }
        Map<String, DraggableSnapshot> draggables = new LinkedHashMap<>();
        JsonElement draggablesElement = object.get("draggables");
        if (draggablesElement != null && draggablesElement.isJsonObject()) {
            JsonObject draggableObject = draggablesElement.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : draggableObject.entrySet()) {
                if (!entry.getValue().isJsonObject()) {
                    LOGGER.warn("Skipping malformed draggable entry '{}' in config", entry.getKey());
                    continue;
                }
                try {
                    DraggableSnapshot snapshot = DraggableSnapshot.fromJson(entry.getKey(), entry.getValue().getAsJsonObject());
                    draggables.put(entry.getKey(), snapshot);
                } catch (ConfigException ex) {
                    LOGGER.warn("Skipping invalid draggable '{}' in config: {}", entry.getKey(), ex.getMessage());
                }
            }
        }
        return new ClientConfig(snapshots, bindings, draggables);
    }

    /**
     * Snapshots are ordered by name ignoring case, so the same modules always serialize in the
     * same order whatever the collection's iteration order; if two modules share a name, the later
     * one in sorted order replaces the earlier.
     */
    public static ClientConfig capture(Collection<Module> modules) {
        Objects.requireNonNull(modules, "modules");
        List<Module> sorted = new ArrayList<>(modules);
        sorted.sort(Comparator.comparing(Module::getName, String.CASE_INSENSITIVE_ORDER));
        Map<String, ModuleSnapshot> snapshots = new LinkedHashMap<>();
        BindingManager manager = BindingManager.getInstance();
        // The export is taken once and shared by every module snapshot, so all per-module binds
        // come from one state of the BindingManager.
        BindingManager.BindingExport bindingExport = manager.exportBindings();
        for (Module module : sorted) {
            snapshots.put(module.getName(), ModuleSnapshot.capture(module, bindingExport));
        }
        // The flat list is captured too, so a saved file carries both the per-module settingBinds
        // and the top-level "bindings" array.
        List<BindingManager.BindingConfigEntry> bindings = manager.captureConfigEntries();
        Map<String, DraggableSnapshot> draggableSnapshots = captureDraggables();
        return new ClientConfig(snapshots, bindings, draggableSnapshots);
    }

    /**
     * Converts each position from DraggableManager into a snapshot: null positions are skipped,
     * non-finite ones throw in the DraggableSnapshot constructor and are skipped with a warning,
     * and out-of-range ones are clamped, e.g. x = 1.3 becomes 1.0.
     */
    private static Map<String, DraggableSnapshot> captureDraggables() {
        DraggableManager draggableManager = DraggableManager.getInstance();
        Map<String, DraggableSnapshot> captured = new LinkedHashMap<>();
        for (Map.Entry<String, DraggableManager.NormalizedPosition> entry : draggableManager.snapshotNormalizedPositions().entrySet()) {
            DraggableManager.NormalizedPosition position = entry.getValue();
            if (position == null) {
                continue;
            }
            try {
                captured.put(entry.getKey(), DraggableSnapshot.fromNormalizedPosition(position));
            } catch (IllegalArgumentException ex) {
                LOGGER.warn("Skipping draggable '{}' during capture: {}", entry.getKey(), ex.getMessage());
            }
        }
        return captured;
    }

    /**
     * Modules are matched by exact name; if the collection holds two modules with the same name,
     * the later one in iteration order receives the snapshot. Live modules with no entry in this
     * config keep their state, though their bindings are still removed by clearAllBindings.
     */
    public void apply(Collection<Module> modules) throws ConfigException {
        Objects.requireNonNull(modules, "modules");
        Map<String, Module> moduleLookup = new LinkedHashMap<>();
        for (Module module : modules) {
            moduleLookup.put(module.getName(), module);
        }
        BindingManager bindingManager = BindingManager.getInstance();
        // Clearing everything first means bindings absent from this config do not survive the
        // load.
        bindingManager.clearAllBindings();
        Set<String> modulesWithSettingBinds = new LinkedHashSet<>();
        for (Map.Entry<String, ModuleSnapshot> entry : this.modules.entrySet()) {
            Module module = moduleLookup.get(entry.getKey());
            if (module == null) {
                LOGGER.warn("Unknown module '{}' in configuration, skipping", entry.getKey());
                continue;
            }
            ModuleSnapshot snapshot = entry.getValue();
            // Only modules that were found and whose snapshot has at least one settingBind are
            // recorded; applyLegacyBindings skips flat entries for exactly these modules, so the
            // two sources never both register binds for one module.
            if (!snapshot.settingBinds().isEmpty()) {
                modulesWithSettingBinds.add(entry.getKey());
            }
            try {
                snapshot.apply(module, bindingManager);
            } catch (ConfigException ex) {
                LOGGER.error("Failed to apply module '{}' configuration: {}", module.getName(), ex.getMessage());
                throw ex;
            }
        }
        // Legacy bindings run after the per-module pass so that modulesWithSettingBinds is complete.
        // Draggables come last and are reached only if no module or binding failed.
        applyLegacyBindings(bindingManager, moduleLookup, modulesWithSettingBinds);
        applyDraggablePositions();
    }

    /**
     * Registers the flat "bindings" entries for modules whose snapshot had no settingBinds.
     * Example: if module Foo's snapshot lists one bind and the flat list has Foo::Speed, that
     * entry is skipped; if Foo's list were empty, Foo::Speed would be rebuilt and registered
     * against the Speed setting. Unknown modules or settings are skipped with a warning, while an
     * entry that cannot form a valid snapshot, SettingBinding or registration throws.
     */
    private void applyLegacyBindings(BindingManager bindingManager, Map<String, Module> moduleLookup,
            Set<String> modulesWithSettingBinds) throws ConfigException {
        for (BindingManager.BindingConfigEntry entry : settingBindings) {
            if (modulesWithSettingBinds.contains(entry.moduleName())) {
                continue;
            }
            Module module = moduleLookup.get(entry.moduleName());
            if (module == null) {
                LOGGER.warn("Legacy binding references unknown module '{}', skipping", entry.moduleName());
                continue;
            }
            Setting<?> setting;
            try {
                // getSetting signals an unknown name with IllegalArgumentException, which here
                // only skips the entry.
                setting = module.getSetting(entry.settingName());
            } catch (IllegalArgumentException ex) {
                LOGGER.warn("Legacy binding references unknown setting '{}::{}', skipping", entry.moduleName(), entry.settingName());
                continue;
            }

            SettingBindSnapshot snapshot;
            // Going through SettingBindSnapshot applies the same blank-name check, TOGGLE default
            // for a null mode and JsonNull default for a null value as per-module binds get.
            try {
                snapshot = new SettingBindSnapshot(entry.settingName(), entry.settingType(), entry.mode(),
                        entry.keyCode(), entry.targetValue());
            } catch (IllegalArgumentException ex) {
                LOGGER.error("Legacy binding definition for '{}::{}' is invalid: {}",
                        entry.moduleName(), entry.settingName(), ex.getMessage());
                throw new ConfigException("Legacy binding definition is invalid", ex);
            }

            SettingBinding binding;
            try {
                binding = snapshot.toBinding(entry.moduleName());
            } catch (ConfigException ex) {
                LOGGER.error("Legacy binding definition for '{}::{}' failed to deserialize: {}",
                        entry.moduleName(), entry.settingName(), ex.getMessage());
                throw ex;
            }
            // A false return counts as a rejected binding and aborts the rest of the load,
            // including draggables.
            if (!bindingManager.registerSettingBindingFromSnapshot(binding, setting)) {
                String message = "Invalid legacy binding target for '" + entry.moduleName() + "::" + entry.settingName() + "'";
                LOGGER.error(message);
                throw new ConfigException(message);
            }
        }
    }

    /**
     * Ids are trimmed, so " hud " and "hud" name the same draggable and the later entry wins;
     * blank ids are skipped. loadNormalizedPositions is called even when the map ends up empty.
     */
    private void applyDraggablePositions() {
        DraggableManager draggableManager = DraggableManager.getInstance();
        Map<String, DraggableManager.NormalizedPosition> normalized = new LinkedHashMap<>();
        for (Map.Entry<String, DraggableSnapshot> entry : draggables.entrySet()) {
            String id = entry.getKey();
            if (id == null) {
                continue;
            }
            String trimmed = id.trim();
            if (trimmed.isEmpty()) {
                continue;
            }
            try {
                // An IllegalArgumentException while building a position skips only that id.
                normalized.put(trimmed, entry.getValue().toNormalizedPosition());
            } catch (IllegalArgumentException ex) {
                LOGGER.warn("Skipping invalid draggable '{}' during apply: {}", trimmed, ex.getMessage());
            }
        }
        draggableManager.loadNormalizedPositions(normalized);
    }

    /**
     * One module's enabled flag, main key code and mode, its setting values by name and its
     * per-setting binds. The compact constructor rejects a null settings map, defaults a null mode
     * to TOGGLE and a null binds list to an empty one, and stores binds as an unmodifiable copy.
     */
    @Environment(EnvType.CLIENT)
    private static record ModuleSnapshot(
            boolean enabled,
            int keyCode,
            BindingMode mode,
            Map<String, SettingSnapshot> settings,
            List<SettingBindSnapshot> settingBinds) {

        ModuleSnapshot {
            Objects.requireNonNull(settings, "settings");
            mode = mode == null ? BindingMode.TOGGLE : mode;
            settingBinds = settingBinds == null ? List.of() : List.copyOf(settingBinds);
        }

        /**
         * Writes the keys enabled, key, mode, settings and settingBinds, the same names fromJson
         * reads; settingBinds is always written, possibly as an empty array.
         */
        JsonObject toJson() {
            JsonObject object = new JsonObject();
            object.addProperty("enabled", enabled);
            object.addProperty("key", keyCode);
            object.addProperty("mode", mode.name());
            JsonObject settingsObject = new JsonObject();
            for (Map.Entry<String, SettingSnapshot> entry : settings.entrySet()) {
                settingsObject.add(entry.getKey(), entry.getValue().toJson());
            }
            object.add("settings", settingsObject);
            JsonArray bindsArray = new JsonArray();
            for (SettingBindSnapshot snapshot : settingBinds) {
                bindsArray.add(snapshot.toJson());
            }
            object.add("settingBinds", bindsArray);
            return object;
        }

        /**
         * Only enabled and key are required; a missing or unknown mode becomes TOGGLE, and a
         * missing or non-object settings section yields no settings.
         */
        static ModuleSnapshot fromJson(String moduleName, JsonObject object) throws ConfigException {
            JsonElement enabledElement = object.get("enabled");
            JsonElement keyElement = object.get("key");
            JsonElement modeElement = object.get("mode");
            JsonElement settingsElement = object.get("settings");
            JsonElement bindsElement = object.get("settingBinds");

            if (enabledElement == null || !enabledElement.isJsonPrimitive()) {
                // Missing required field: enabled
                throw new ConfigException("Config corrupted: missing module state");
            }
            if (keyElement == null || !keyElement.isJsonPrimitive()) {
                // Missing required field: key
                throw new ConfigException("Config corrupted: missing module binding");
            }

            // Gson reads a non-boolean primitive as true only when its text is "true" ignoring
            // case, so a value of 1 or "yes" loads as disabled.
            boolean enabled = enabledElement.getAsBoolean();
            int keyCode;
            // A non-numeric string such as "F", or a boolean, makes getAsInt throw
            // NumberFormatException, which becomes a ConfigException.
            try {
                keyCode = keyElement.getAsInt();
            } catch (NumberFormatException ex) {
                throw new ConfigException("Config corrupted: invalid module binding", ex);
            }
            BindingMode mode = BindingMode.TOGGLE;
            if (modeElement != null && modeElement.isJsonPrimitive()) {
                try {
                    // Enum.valueOf matches case-sensitively, so "toggle" is unknown and falls back
                    // to TOGGLE with a warning.
                    mode = BindingMode.valueOf(modeElement.getAsString());
                } catch (IllegalArgumentException ex) {
                    LOGGER.warn("Unknown binding mode '{}' for module '{}', defaulting to TOGGLE",
                            modeElement.getAsString(), moduleName);
                }
            }
            Map<String, SettingSnapshot> snapshots = new LinkedHashMap<>();
            if (settingsElement != null && settingsElement.isJsonObject()) {
                JsonObject settingsObject = settingsElement.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : settingsObject.entrySet()) {
                    // Non-object setting values are skipped, but a setting object with a missing
                    // or unknown type throws from SettingSnapshot.fromJson and aborts the module.
                    if (!entry.getValue().isJsonObject()) {
                        LOGGER.warn("Skipping malformed setting '{}' for module '{}'", entry.getKey(), moduleName);
                        continue;
                    }
                    SettingSnapshot snapshot = SettingSnapshot.fromJson(entry.getValue().getAsJsonObject());
                    snapshots.put(entry.getKey(), snapshot);
                }
            }
            List<SettingBindSnapshot> bindSnapshots = new ArrayList<>();
            // An absent or JSON null settingBinds is accepted as empty; any other non-array value,
            // or any non-object element, throws, unlike the lenient settings section.
            if (bindsElement != null && !bindsElement.isJsonNull()) {
                if (!bindsElement.isJsonArray()) {
                    LOGGER.error("Module '{}' has non-array settingBinds section", moduleName);
                    throw new ConfigException("Config corrupted: settingBinds for module '" + moduleName + "' must be an array");
                }
                for (JsonElement element : bindsElement.getAsJsonArray()) {
                    if (!element.isJsonObject()) {
                        LOGGER.error("Module '{}' contains malformed setting bind entry", moduleName);
                        throw new ConfigException("Config corrupted: malformed setting bind entry for module '" + moduleName + "'");
                    }
                    bindSnapshots.add(SettingBindSnapshot.fromJson(moduleName, element.getAsJsonObject()));
                }
            }
            return new ModuleSnapshot(enabled, keyCode, mode, snapshots, bindSnapshots);
        }

        /**
         * Reads every setting's current value and this module's binds from the shared export;
         * binds are sorted by setting name ignoring case so the saved list has a stable order.
         */
        static ModuleSnapshot capture(Module module, BindingManager.BindingExport export) {
            Map<String, SettingSnapshot> snapshots = new LinkedHashMap<>();
            for (Setting<?> setting : module.getSettings()) {
                snapshots.put(setting.getName(), SettingSnapshot.capture(setting));
            }
            List<SettingBindSnapshot> binds = new ArrayList<>();
            for (BindingManager.ResolvedBinding binding : export.getModuleBindings(module.getName())) {
                binds.add(SettingBindSnapshot.capture(binding.binding()));
            }
            binds.sort(Comparator.comparing(SettingBindSnapshot::name, String.CASE_INSENSITIVE_ORDER));
            return new ModuleSnapshot(module.isEnabled(), module.getKeyBinding().getKeyCode(), module.getKeyBinding().getMode(), snapshots, binds);
        }

        /**
         * Steps run in a fixed order: key binding, then every setting reset so one absent from the
         * snapshot does not keep its old value, then stored values, then binds, then the enabled
         * flag. A bind failure throws before setEnabled runs, leaving the enabled state as it was,
         * while setting failures are only logged inside SettingSnapshot.apply.
         */
        void apply(Module module, BindingManager bindingManager) throws ConfigException {
            module.getKeyBinding().setMode(mode);
            module.getKeyBinding().setKeyCode(keyCode);
            for (Setting<?> setting : module.getSettings()) {
                setting.reset();
            }
            for (Map.Entry<String, SettingSnapshot> entry : settings.entrySet()) {
                Setting<?> setting;
                try {
                    setting = module.getSetting(entry.getKey());
                } catch (IllegalArgumentException ex) {
                    LOGGER.warn("Setting '{}' not found in module '{}', skipping", entry.getKey(), module.getName());
                    continue;
                }
                entry.getValue().apply(setting, module.getName());
            }
            // Removes this module's existing binds so the list below replaces them rather than
            // adding to them.
            bindingManager.clearModuleBinds(module.getName());
            for (SettingBindSnapshot snapshot : settingBinds) {
                SettingBinding binding;
                try {
                    binding = snapshot.toBinding(module.getName());
                } catch (ConfigException ex) {
                    LOGGER.error("Failed to deserialize binding for '{}::{}': {}",
                            module.getName(), snapshot.name(), ex.getMessage());
                    throw ex;
                }
                Setting<?> targetSetting;
                try {
                    // Unlike a missing plain setting, which is skipped above, a bind to an unknown
                    // setting throws and aborts the load.
                    targetSetting = module.getSetting(snapshot.name());
                } catch (IllegalArgumentException ex) {
                    String message = "Binding references unknown setting '" + module.getName() + "::" + snapshot.name() + "'";
                    LOGGER.error(message);
                    throw new ConfigException(message, ex);
                }
                if (!bindingManager.registerSettingBindingFromSnapshot(binding, targetSetting)) {
                    String message = "Invalid binding target for '" + module.getName() + "::" + snapshot.name() + "'";
                    LOGGER.error(message);
                    throw new ConfigException(message);
                }
            }
            // Runs last, so when the module is enabled its settings and binds already hold the
            // loaded values.
            module.setEnabled(enabled);
        }
    }

    /**
     * One per-setting key binding: the setting name, its type, the binding mode, the key code and
     * the target value as JSON. The compact constructor rejects a null or blank name and a null
     * type, defaults a null mode to TOGGLE, and stores a deep copy of the value, or JsonNull for
     * null, so later edits to the passed element do not reach the record.
     */
    @Environment(EnvType.CLIENT)
    private static record SettingBindSnapshot(String name, SettingType type, BindingMode mode, int keyCode, JsonElement value) {

        SettingBindSnapshot {
            if (name == null || name.isBlank()) {
                throw new IllegalArgumentException("Binding name cannot be empty");
            }
            Objects.requireNonNull(type, "type");
            mode = mode == null ? BindingMode.TOGGLE : mode;
            value = value == null ? JsonNull.INSTANCE : value.deepCopy();
        }

        JsonObject toJson() {
            JsonObject object = new JsonObject();
            object.addProperty("name", name);
            object.addProperty("type", type.name());
            object.addProperty("mode", mode.name());
            object.addProperty("key", keyCode);
            // Copies again so the written tree and the record never share an element.
            object.add("value", value.deepCopy());
            return object;
        }

        /**
         * Name and type are required and a bad one throws; mode and key are optional and fall back
         * to TOGGLE and GLFW_KEY_UNKNOWN with a warning when unusable; a missing value becomes
         * JsonNull.
         */
        static SettingBindSnapshot fromJson(String moduleName, JsonObject object) throws ConfigException {
            if (object == null) {
                throw new ConfigException("Config corrupted: missing setting bind definition for module '" + moduleName + "'");
            }
            JsonElement nameElement = object.get("name");
            if (nameElement == null || !nameElement.isJsonPrimitive()) {
                LOGGER.error("Setting bind for module '{}' is missing a valid name", moduleName);
                throw new ConfigException("Config corrupted: missing setting bind name for module '" + moduleName + "'");
            }
            // A numeric name such as 5 is read as its text "5"; a blank string passes here and is
            // rejected by the constructor below.
            String name = nameElement.getAsString();

            JsonElement typeElement = object.get("type");
            if (typeElement == null || !typeElement.isJsonPrimitive()) {
                LOGGER.error("Setting bind '{}::{}' is missing a valid type", moduleName, name);
                throw new ConfigException("Config corrupted: missing setting bind type for module '" + moduleName + "'");
            }
            SettingType type;
            try {
                type = SettingType.valueOf(typeElement.getAsString());
            } catch (IllegalArgumentException ex) {
                LOGGER.error("Setting bind '{}::{}' has unknown type '{}'", moduleName, name, typeElement.getAsString());
                throw new ConfigException("Unknown setting type '" + typeElement.getAsString() + "' for module '" + moduleName + "'", ex);
            }

            BindingMode mode = BindingMode.TOGGLE;
            JsonElement modeElement = object.get("mode");
            if (modeElement != null && modeElement.isJsonPrimitive()) {
                try {
                    mode = BindingMode.valueOf(modeElement.getAsString());
                } catch (IllegalArgumentException ex) {
                    LOGGER.warn("Setting bind '{}::{}' has unknown mode '{}', defaulting to TOGGLE",
                            moduleName, name, modeElement.getAsString());
                }
            } else if (modeElement != null && !modeElement.isJsonNull()) {
                LOGGER.warn("Setting bind '{}::{}' has non-primitive mode value, defaulting to TOGGLE", moduleName, name);
            }

            int keyCode = GLFW.GLFW_KEY_UNKNOWN;
            JsonElement keyElement = object.get("key");
            if (keyElement != null && keyElement.isJsonPrimitive()) {
                try {
                    // A string like "abc" makes getAsInt throw and leaves the key at
                    // GLFW_KEY_UNKNOWN instead of failing the load.
                    keyCode = keyElement.getAsInt();
                } catch (RuntimeException ex) {
                    LOGGER.warn("Setting bind '{}::{}' has invalid key value '{}', defaulting to GLFW_KEY_UNKNOWN",
                            moduleName, name, keyElement.getAsString());
                }
            } else if (keyElement != null && !keyElement.isJsonNull()) {
                LOGGER.warn("Setting bind '{}::{}' has non-primitive key value, defaulting to GLFW_KEY_UNKNOWN",
                        moduleName, name);
            }

            JsonElement valueElement = object.get("value");
            JsonElement serialized = valueElement == null ? JsonNull.INSTANCE : valueElement.deepCopy();
            try {
                return new SettingBindSnapshot(name, type, mode, keyCode, serialized);
            } catch (IllegalArgumentException ex) {
                LOGGER.error("Setting bind '{}::{}' is invalid: {}", moduleName, name, ex.getMessage());
                throw new ConfigException("Invalid setting bind for module '" + moduleName + "'", ex);
            }
        }

        /**
         * Copies a live SettingBinding's fields; the constructor deep-copies the serialized value.
         */
        static SettingBindSnapshot capture(SettingBinding binding) {
            return new SettingBindSnapshot(binding.getSettingName(), binding.getSettingType(), binding.getMode(), binding.getKeyCode(), binding.getSerializedValue());
        }

        /**
         * The module name is not part of the snapshot, so callers pass it in; any runtime failure
         * from the SettingBinding constructor is wrapped as ConfigException naming
         * module::setting.
         */
        SettingBinding toBinding(String moduleName) throws ConfigException {
            if (moduleName == null || moduleName.isBlank()) {
                throw new ConfigException("Module name missing for setting binding");
            }
            try {
                return new SettingBinding(moduleName, name, type, mode, keyCode, value);
            } catch (RuntimeException ex) {
                throw new ConfigException("Failed to create binding for '" + moduleName + "::" + name + "'", ex);
            }
        }
    }

    /**
     * A setting's type and its value as JSON. The constructor rejects a null type and stores a
     * deep copy of the value, or JsonNull for null.
     */
    @Environment(EnvType.CLIENT)
    private static record SettingSnapshot(SettingType type, JsonElement value) {

        SettingSnapshot {
            Objects.requireNonNull(type, "type");
            value = value == null ? JsonNull.INSTANCE : value.deepCopy();
        }

        JsonObject toJson() {
            JsonObject object = new JsonObject();
            object.addProperty("type", type.name());
            // Adds the stored element itself, not a copy, so the returned tree shares it with this
            // snapshot.
            object.add("value", value);
            return object;
        }

        /**
         * type must be present and match a SettingType constant exactly; a missing value is stored
         * as JsonNull, which applyString turns into an empty string and applyBoolean, applyDouble
         * and applySelectable reject.
         */
        static SettingSnapshot fromJson(JsonObject object) throws ConfigException {
            JsonElement typeElement = object.get("type");
            if (typeElement == null || !typeElement.isJsonPrimitive()) {
                throw new ConfigException("Config corrupted: missing setting type");
            }
            SettingType type;
            try {
                type = SettingType.valueOf(typeElement.getAsString());
            } catch (IllegalArgumentException ex) {
                throw new ConfigException("Unknown setting type: " + typeElement.getAsString(), ex);
            }
            JsonElement valueElement = object.get("value");
            return new SettingSnapshot(type, valueElement == null ? JsonNull.INSTANCE : valueElement);
        }

        static SettingSnapshot capture(Setting<?> setting) {
            SettingType type = setting.getType();
            Object value = setting.getValue();
            return new SettingSnapshot(type, serializeValue(type, value));
        }

        /**
         * Dispatches on the stored type, not on the live setting's kind; any runtime failure, such
         * as a non-numeric slider value or a COLOR snapshot aimed at a plain setting, is logged
         * and leaves the setting as it was before this call, which in ModuleSnapshot.apply is its
         * reset value.
         */
        void apply(Setting<?> setting, String moduleName) {
            try {
                switch (type) {
                    case SWITCH -> applyBoolean(setting);
                    case SLIDER -> applyDouble(setting);
                    case COMBO, INPUT -> applyString(setting);
                    case SELECTABLE -> applySelectable(setting);
                    case COLOR -> applyColor(setting);
                    default -> LOGGER.warn("Unsupported setting type '{}' for '{}'", type, setting.getName());
                }
            } catch (RuntimeException ex) {
                LOGGER.warn("Failed to apply setting '{}' for module '{}': {}", setting.getName(), moduleName, ex.getMessage());
            }
        }

        private void applyBoolean(Setting<?> setting) {
            if (!value.isJsonPrimitive()) {
                throw new IllegalArgumentException("Value is not a primitive");
            }
            // Gson gives false for any primitive whose text is not "true" ignoring case, e.g. 0 or
            // "on".
            boolean boolValue = value.getAsBoolean();
            // The cast is unchecked, so a mismatch between the stored type and the setting's real
            // value type is not caught at this line.
            @SuppressWarnings("unchecked")
            Setting<Boolean> booleanSetting = (Setting<Boolean>) setting;
            booleanSetting.setValue(boolValue);
        }

        private void applyDouble(Setting<?> setting) {
            if (!value.isJsonPrimitive()) {
                throw new IllegalArgumentException("Value is not a number");
            }
            // A numeric string such as "2.5" parses to 2.5; text such as "fast" throws
            // NumberFormatException, caught in apply.
            double number = value.getAsDouble();
            @SuppressWarnings("unchecked")
            Setting<Double> doubleSetting = (Setting<Double>) setting;
            doubleSetting.setValue(number);
        }

        private void applyString(Setting<?> setting) {
            if (!value.isJsonPrimitive() && !value.isJsonNull()) {
                throw new IllegalArgumentException("Value is not a string");
            }
            // JsonNull becomes the empty string, matching how serializeValue writes a null COMBO
            // or INPUT value.
            String stringValue = value.isJsonNull() ? "" : value.getAsString();
            @SuppressWarnings("unchecked")
            Setting<String> stringSetting = (Setting<String>) setting;
            stringSetting.setValue(stringValue);
        }

        private void applySelectable(Setting<?> setting) {
            if (!(setting instanceof SelectableSetting)) {
                throw new IllegalStateException("Setting is not selectable");
            }
            SelectableSetting selectableSetting = (SelectableSetting) setting;
            if (value == null || !value.isJsonArray()) {
                throw new IllegalArgumentException("Value must be an array");
            }
            JsonArray array = value.getAsJsonArray();
            // The LinkedHashSet drops duplicates while keeping file order, e.g. ["a","b","a"]
            // selects a then b; nested arrays or objects are skipped.
            Set<String> selections = new LinkedHashSet<>();
            for (JsonElement element : array) {
                if (!element.isJsonPrimitive()) {
                    continue;
                }
                selections.add(element.getAsString());
            }
            selectableSetting.setValue(selections);
        }

        /**
         * Turns a live value into JSON with a fallback for unexpected types: SWITCH is true only
         * for Boolean.TRUE, SLIDER non-numbers become 0.0, COMBO and INPUT use toString with null
         * as "", and SELECTABLE keeps the non-null elements of a collection or gives an empty
         * array. The switch has no default, so a new SettingType constant will not compile until a
         * branch is added here.
         */
        private static JsonElement serializeValue(SettingType type, Object value) {
            return switch (type) {
                case SWITCH -> new JsonPrimitive(Boolean.TRUE.equals(value));
                case SLIDER -> new JsonPrimitive(value instanceof Number number ? number.doubleValue() : 0.0D);
                case COMBO, INPUT -> new JsonPrimitive(value == null ? "" : value.toString());
                case SELECTABLE -> {
                    JsonArray array = new JsonArray();
                    if (value instanceof Collection<?> collection) {
                        for (Object element : collection) {
                            if (element != null) {
                                array.add(element.toString());
                            }
                        }
                    }
                    yield array;
                }
                // A COLOR value may be a ColorValue or a packed int read through fromRgba;
                // anything else reaches ColorSetting.serialize as null.
                case COLOR -> ColorSetting.serialize(
                        value instanceof ColorSetting.ColorValue color
                                ? color
                                : value instanceof Number number ? ColorSetting.ColorValue.fromRgba(number.intValue()) : null);
            };
        }

        /**
         * Passes the setting's own default to ColorSetting.deserialize as the fallback for a value
         * it cannot read.
         */
        private void applyColor(Setting<?> setting) {
            if (!(setting instanceof ColorSetting colorSetting)) {
                throw new IllegalStateException("Setting is not a ColorSetting");
            }
            ColorSetting.ColorValue fallback = colorSetting.getDefaultValue();
            ColorSetting.ColorValue colour = ColorSetting.deserialize(value, fallback);
            colorSetting.setValue(colour);
        }
    }

    /**
     * A draggable position as normalized x and y. The constructor rejects NaN and infinities, then
     * clamps each coordinate into 0..1, e.g. (1.4, -0.2) becomes (1.0, 0.0).
     */
    @Environment(EnvType.CLIENT)
    private static record DraggableSnapshot(float normalizedX, float normalizedY) {

        DraggableSnapshot {
            // The finiteness check must come first: NaN fails both comparisons in clamp01 and
            // would otherwise be stored unchanged.
            if (!Float.isFinite(normalizedX) || !Float.isFinite(normalizedY)) {
                throw new IllegalArgumentException("Normalized coordinates must be finite");
            }
            normalizedX = clamp01(normalizedX);
            normalizedY = clamp01(normalizedY);
        }

        JsonObject toJson() {
            JsonObject object = new JsonObject();
            object.addProperty("x", normalizedX);
            object.addProperty("y", normalizedY);
            return object;
        }

        DraggableManager.NormalizedPosition toNormalizedPosition() {
            return new DraggableManager.NormalizedPosition(normalizedX, normalizedY);
        }

        /**
         * Both x and y must be primitives; a string such as "abc" throws from getAsFloat, and
         * "NaN" parses but fails the finiteness check, and both become ConfigException, which
         * ClientConfig.fromJson logs before skipping the draggable.
         */
        static DraggableSnapshot fromJson(String id, JsonObject object) throws ConfigException {
            if (object == null) {
                throw new ConfigException("Config corrupted: missing draggable definition for '" + id + "'");
            }
            JsonElement xElement = object.get("x");
            JsonElement yElement = object.get("y");
            if (xElement == null || !xElement.isJsonPrimitive()) {
                throw new ConfigException("Config corrupted: draggable '" + id + "' is missing a numeric x coordinate");
            }
            if (yElement == null || !yElement.isJsonPrimitive()) {
                throw new ConfigException("Config corrupted: draggable '" + id + "' is missing a numeric y coordinate");
            }
            float x;
            float y;
            try {
                x = xElement.getAsFloat();
                y = yElement.getAsFloat();
            } catch (RuntimeException ex) {
                throw new ConfigException("Config corrupted: draggable '" + id + "' has non-numeric coordinates", ex);
            }
            try {
                return new DraggableSnapshot(x, y);
            } catch (IllegalArgumentException ex) {
                throw new ConfigException("Config corrupted: draggable '" + id + "' has invalid coordinates", ex);
            }
        }

        /**
         * Out-of-range coordinates from the manager are clamped, while non-finite ones throw
         * IllegalArgumentException, which captureDraggables catches.
         */
        static DraggableSnapshot fromNormalizedPosition(DraggableManager.NormalizedPosition position) {
            Objects.requireNonNull(position, "position");
            return new DraggableSnapshot(position.x(), position.y());
        }

        private static float clamp01(float value) {
            if (value < 0f) {
                return 0f;
            }
            if (value > 1f) {
                return 1f;
            }
            return value;
        }
    }
}
