/*
 * Routes GLFW key events to module toggles and setting binds, and holds the registered setting
 * binds so they can be captured for the config or exported. initialize subscribes handleKeyInput
 * once. Binds enter through registerSettingBindingFromSnapshot when read from a config, or through
 * registerSettingBinding and updateSettingBinding when the user makes them; the last two also
 * request a save. On a press, each matching bind writes its already converted runtime target into
 * its setting. On a release, HOLD binds put back the value they stored. The bind list and the
 * held-module set are shared by key handling and registration and are only touched under the
 * instance lock, while setting values and module states are changed outside it.
 */
package pub.aesthetic.module.bind;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.glfw.GLFW;

import pub.aesthetic.config.ConfigManager;
import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.input.KeyInputEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleRegistry;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.Setting;
import pub.aesthetic.module.setting.SettingType;

/**
 * Client-only singleton that turns key input into binds. A module's own bind is its KeyBinding:
 * TOGGLE flips the module on press, HOLD keeps it enabled while the key is down. Setting binds are
 * kept here: on press the setting takes the bind's value, and a HOLD bind gives the previous value
 * back on release. Presses while a screen such as chat is open are typing, not binds.
 */
@Environment(EnvType.CLIENT)
public final class BindingManager {
    private static final Logger LOGGER = LogManager.getLogger("AestheticModules");
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final BindingManager INSTANCE = new BindingManager();

    /**
     * Registration order. Guarded by this, as are the other fields.
     */
    private final List<ResolvedBinding> bindings = new ArrayList<>();
    /**
     * HOLD modules whose press was taken, so a release only disables what a press enabled.
     */
    private final Set<Module> heldModules = new HashSet<>();
    /**
     * Null until initialize runs; a non-null value is what makes later initialize calls skip
     * subscribing.
     */
    private EventBus.EventSubscription keySubscription;

    /**
     * Private, so INSTANCE is the only instance.
     */
    private BindingManager() {
    }

    public static BindingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Subscribes to key input once. ConfigManager calls this before every config apply, so later
     * calls do nothing.
     */
    public synchronized void initialize() {
        // The method is synchronized, so the check and the assignment happen together and two
        // racing callers still subscribe only once.
        if (keySubscription == null) {
            keySubscription = Events.KEY_INPUT.subscribe(this::handleKeyInput);
        }
    }

    public synchronized BindingExport exportBindings() {
        // List.copyOf takes a snapshot under the lock, so the export keeps its contents when binds
        // are added or removed later. The SettingBinding objects in it are the same live objects,
        // not copies.
        return new BindingExport(List.copyOf(bindings));
    }

    public synchronized List<BindingConfigEntry> captureConfigEntries() {
        List<BindingConfigEntry> entries = new ArrayList<>();
        // Goes in registration order and reads each bind's current fields, so a change made
        // through updateSettingBinding shows up in the next capture.
        for (ResolvedBinding resolved : bindings) {
            SettingBinding binding = resolved.binding();
            entries.add(new BindingConfigEntry(binding.getModuleName(), binding.getSettingName(), binding.getSettingType(),
                    binding.getMode(), binding.getKeyCode(), binding.getSerializedValue()));
        }
        return entries;
    }

    public synchronized void clearAllBindings() {
        // Only forgets the binds; settings keep whatever value a bind last gave them.
        bindings.clear();
    }

    public synchronized void clearModuleBinds(String moduleName) {
        // Matches by module name alone, so every bind of every setting of that module goes,
        // whatever its key.
        bindings.removeIf(resolved -> resolved.binding().getModuleName().equals(moduleName));
    }

    /**
     * Registers a bind read from a config, without saving. False when the bind does not fit the
     * setting: another name or type, or a value the setting's type cannot hold. A bind on the same
     * module, setting and key replaces the earlier one.
     */
    public boolean registerSettingBindingFromSnapshot(SettingBinding binding, Setting<?> setting) {
        // The name and type checks stop a bind saved for one setting from being attached to a
        // different setting.
        if (binding == null || setting == null || !binding.getSettingName().equals(setting.getName())
                || binding.getSettingType() != setting.getType()) {
            return false;
        }
        Object target;
        try {
            // Converts the stored raw JSON before taking the lock; only the list and bind mutation
            // below needs the lock.
            target = toRuntimeValue(binding.rawSerializedValue(), setting);
        } catch (RuntimeException ex) {
            LOGGER.warn("Bind value for '{}::{}' does not fit the setting: {}", binding.getModuleName(), binding.getSettingName(), ex.getMessage());
            return false;
        }
        synchronized (this) {
            // Stores the converted value on the bind so key handling never parses JSON.
            // restorePrevious relies on clearRuntimeState to end a hold, so calling it here starts
            // the bind with no hold in progress.
            binding.setRuntimeTargetValue(target);
            binding.clearRuntimeState();
            // A duplicate is the same Setting object (by identity), the same key and the same
            // module name. Registering key A twice for one setting leaves one entry; registering
            // key A and then key B leaves two.
            bindings.removeIf(resolved -> resolved.setting() == setting && resolved.binding().getKeyCode() == binding.getKeyCode()
                    && resolved.binding().getModuleName().equals(binding.getModuleName()));
            // Appended at the end, so a replacing bind moves to the end of registration order and
            // fires after older binds on the same key.
            bindings.add(new ResolvedBinding(binding, setting));
        }
        return true;
    }

    /**
     * A bind made by the user: registered as from a config, then saved at once.
     */
    public boolean registerSettingBinding(SettingBinding binding, Setting<?> setting) {
        // Saving only follows a successful registration, so a rejected bind never causes a config
        // write.
        if (!registerSettingBindingFromSnapshot(binding, setting)) {
            return false;
        }
        ConfigManager.getInstance().notifyConfigChanged();
        return true;
    }

    /**
     * Changes a registered bind and saves it. False, with the bind unchanged, when it is not
     * registered or the value does not fit its setting.
     */
    public boolean updateSettingBinding(SettingBinding binding, BindingMode mode, int keyCode, JsonElement value) {
        synchronized (this) {
            // Finds the bind by identity, so the caller must pass the very object that was
            // registered, such as one taken from exportBindings; an equal copy is not found.
            ResolvedBinding resolved = bindings.stream().filter(candidate -> candidate.binding() == binding).findFirst().orElse(null);
            if (resolved == null) {
                return false;
            }
            Object target;
            try {
                // Gson throws for JsonNull on the primitive and array reads, so a null value fails
                // here for every type except COLOR, whose result depends on
                // ColorSetting.deserialize.
                target = toRuntimeValue(value == null ? JsonNull.INSTANCE : value, resolved.setting());
            } catch (RuntimeException ex) {
                // Returns before any field is written, which is what leaves the bind unchanged on
                // failure.
                return false;
            }
            // All five fields change inside one lock, so the key filter in handleKeyInput sees
            // either the old key or the new one, never a mix.
            binding.setMode(mode);
            binding.setKeyCode(keyCode);
            binding.setSerializedValue(value);
            binding.setRuntimeTargetValue(target);
            binding.clearRuntimeState();
        }
        ConfigManager.getInstance().notifyConfigChanged();
        return true;
    }

    private void handleKeyInput(KeyInputEvent event) {
        int key = event.key();
        // Only GLFW press and release count. Repeats and unknown keys are dropped, so holding a
        // TOGGLE key flips its module once.
        boolean press = event.action() == GLFW.GLFW_PRESS;
        if (key == GLFW.GLFW_KEY_UNKNOWN || (!press && event.action() != GLFW.GLFW_RELEASE)) {
            return;
        }
        class_310 client = class_310.method_1551();
        // Only presses are ignored while a screen is open. Releases still pass, so a HOLD key
        // pressed in game and released inside a screen still ends its hold.
        if (press && client != null && client.field_1755 != null) {
            return;
        }
        // Iterates over a copy, so registry changes made while modules are toggled cannot disturb
        // the loop.
        for (Module module : List.copyOf(ModuleRegistry.getAll())) {
            KeyBinding keyBinding = module.getKeyBinding();
            if (keyBinding.getKeyCode() != key) {
                continue;
            }
            if (keyBinding.getMode() == BindingMode.HOLD) {
                boolean held;
                synchronized (this) {
                    // Set add and remove return whether the set changed. A press therefore enables
                    // only a module not already held, and a release disables only a module that a
                    // press put in. A key pressed while a screen was open and released in game
                    // does nothing.
                    held = press ? heldModules.add(module) : heldModules.remove(module);
                }
                if (held) {
                    // setEnabled runs outside the lock, so module code never runs while this
                    // monitor is held.
                    module.setEnabled(press);
                }
            } else if (press) {
                // A TOGGLE module bind acts on press only; its release is ignored.
                module.setEnabled(!module.isEnabled());
            }
        }
        List<ResolvedBinding> matching;
        synchronized (this) {
            // Copies the matching binds under the lock and applies them outside it, so setValue
            // runs without holding this monitor.
            matching = bindings.stream().filter(resolved -> resolved.binding().getKeyCode() == key).toList();
        }
        for (ResolvedBinding resolved : matching) {
            if (press) {
                applyTarget(resolved);
            } else {
                restorePrevious(resolved);
            }
        }
    }

    /**
     * A HOLD bind keeps the value it replaced; a second press before the release keeps the first
     * one. A value the setting refuses is logged and the setting stays as it was.
     */
    private static void applyTarget(ResolvedBinding resolved) {
        // Example: a HOLD bind on Menu Scale with target 1.2, pressed while the value is 1.0,
        // stores 1.0 and sets 1.2; the release later sets 1.0 again.
        SettingBinding binding = resolved.binding();
        try {
            Object target = binding.getRuntimeTargetValue();
            if (binding.getMode() == BindingMode.HOLD) {
                if (binding.isHoldActive()) {
                    return;
                }
                // The current value is read before setValue overwrites it.
                binding.setPreviousValue(resolved.setting().getValue());
                binding.setHoldActive(true);
            }
            setValue(resolved.setting(), target);
        } catch (RuntimeException ex) {
            // Clearing after a failure drops the hold flag that was just set, so the release has
            // nothing to restore over a value that never changed.
            binding.clearRuntimeState();
            LOGGER.warn("Failed to apply bind for '{}::{}': {}", binding.getModuleName(), binding.getSettingName(), ex.getMessage());
        }
    }

    private static void restorePrevious(ResolvedBinding resolved) {
        SettingBinding binding = resolved.binding();
        // Non-HOLD binds do nothing on release. So do HOLD binds with no hold taken, for example
        // pressed while a screen was open or already restored.
        if (binding.getMode() != BindingMode.HOLD || !binding.isHoldActive()) {
            return;
        }
        // The previous value is read before clearing, because clearing ends the hold. The hold
        // ends even when restoring fails, so the next press starts a new hold.
        Object previous = binding.getPreviousValue();
        binding.clearRuntimeState();
        try {
            setValue(resolved.setting(), previous);
        } catch (RuntimeException ex) {
            LOGGER.warn("Failed to restore '{}::{}': {}", binding.getModuleName(), binding.getSettingName(), ex.getMessage());
        }
    }

    /**
     * The unchecked cast relies on values either coming from toRuntimeValue, which picks the Java
     * type from the setting's SettingType, or being read back from the same setting.
     */
    @SuppressWarnings("unchecked")
    private static void setValue(Setting<?> setting, Object value) {
        ((Setting<Object>) setting).setValue(value);
    }

    /**
     * Reads a serialized bind value as the Java type the setting holds, in the JSON form
     * ClientConfig writes setting values in. A value of the wrong JSON kind throws.
     */
    private static Object toRuntimeValue(JsonElement value, Setting<?> setting) {
        // The switch expression over the enum has no default, so a new SettingType constant fails
        // to compile until it gets a case.
        return switch (setting.getType()) {
            // For a string primitive, Gson goes through Boolean.parseBoolean, so any text but
            // "true" (in any case) gives false instead of throwing.
            case SWITCH -> value.getAsJsonPrimitive().getAsBoolean();
            // Gson parses a string primitive, so "1.2" becomes 1.2 while "abc" throws
            // NumberFormatException, which the callers catch.
            case SLIDER -> value.getAsJsonPrimitive().getAsDouble();
            case COMBO, INPUT -> value.getAsJsonPrimitive().getAsString();
            case SELECTABLE -> {
                // Keeps the array's order and drops repeated entries: ["a","b","a"] gives {a, b}.
                Set<String> selections = new LinkedHashSet<>();
                for (JsonElement element : value.getAsJsonArray()) {
                    selections.add(element.getAsJsonPrimitive().getAsString());
                }
                yield selections;
            }
            // requireNonNull turns a null result into a NullPointerException, which the callers
            // catch like any other value that does not fit.
            case COLOR -> Objects.requireNonNull(ColorSetting.deserialize(value, null), "colour value");
        };
    }

    /**
     * The bindings of one moment, grouped by module on request.
     */
    @Environment(EnvType.CLIENT)
    public static final class BindingExport {
        private final List<ResolvedBinding> bindings;

        private BindingExport(List<ResolvedBinding> bindings) {
            this.bindings = bindings;
        }

        public Iterable<ResolvedBinding> getModuleBindings(String moduleName) {
            // Filters the snapshot again on every call; Stream.toList returns an unmodifiable
            // list.
            return bindings.stream().filter(resolved -> resolved.binding().getModuleName().equals(moduleName)).toList();
        }
    }

    /**
     * Pairs a bind with the Setting object it writes. The setting is found once at registration,
     * so key handling needs no lookup.
     */
    @Environment(EnvType.CLIENT)
    public record ResolvedBinding(SettingBinding binding, Setting<?> setting) {
    }

    /**
     * One entry of a config's top-level "bindings" list, in the JSON form SettingBinding.toJson
     * writes. fromJson throws a RuntimeException for a missing or malformed member.
     */
    @Environment(EnvType.CLIENT)
    public record BindingConfigEntry(String moduleName, String settingName, SettingType settingType, BindingMode mode,
            int keyCode, JsonElement targetValue) {

        public static BindingConfigEntry fromJson(JsonObject object) {
            // A missing "value" member becomes JsonNull. A present one is deep-copied, so later
            // changes to the parsed document do not reach the entry. The "type" and "mode" members
            // must be exact, case-sensitive enum constant names.
            JsonElement value = object.get("value");
            return new BindingConfigEntry(object.get("module").getAsString(), object.get("setting").getAsString(),
                    SettingType.valueOf(object.get("type").getAsString()), BindingMode.valueOf(object.get("mode").getAsString()),
                    object.get("key").getAsInt(), value == null ? JsonNull.INSTANCE : value.deepCopy());
        }

        public JsonElement toJson() {
            // Goes through a new SettingBinding, so entries and live binds share one JSON layout.
            return new SettingBinding(moduleName, settingName, settingType, mode, keyCode, targetValue).toJson();
        }
    }
}
