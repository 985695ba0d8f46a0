/*
 * Pairs one module setting, named by module and setting name, with a key, a mode and a
 * JSON-encoded value to apply, plus transient runtime fields for the hold cycle. The JSON value is
 * deep-copied when stored and when returned by the public getter, so outside code cannot change
 * the stored tree, while the package-private rawSerializedValue exposes the live tree. Mutators
 * are package-private, so only the bind package changes a binding.
 */
package pub.aesthetic.module.bind;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.setting.SettingType;

/**
 * Mutable runtime binding for an individual module setting.
 *
 * Stores persisted activation data together with non-persistent runtime state
 * such as the currently applied target value and the saved previous value used
 * by HOLD restore behavior.
 */
@Environment(EnvType.CLIENT)
public final class SettingBinding {
    private final String moduleName;
    private final String settingName;
    private final SettingType settingType;
    private BindingMode mode;
    private int keyCode;
    /**
     * Never null after construction or setSerializedValue, since null input becomes
     * JsonNull.INSTANCE.
     */
    private JsonElement serializedValue;
    /**
     * Cleared whenever the serialized value is replaced, so it never outlives the JSON it came
     * from.
     */
    private transient Object runtimeTargetValue;
    private transient Object previousValue;
    private transient boolean holdActive;

    public SettingBinding(
        String moduleName,
        String settingName,
        SettingType settingType,
        BindingMode mode,
        int keyCode,
        JsonElement serializedValue
    ) {
        this.moduleName = Objects.requireNonNull(moduleName, "moduleName");
        this.settingName = Objects.requireNonNull(settingName, "settingName");
        this.settingType = Objects.requireNonNull(settingType, "settingType");
        this.mode = Objects.requireNonNull(mode, "mode");
        // Stored as given, with no range check, unlike KeyBinding.
        this.keyCode = keyCode;
        this.serializedValue = serializedValue == null ? JsonNull.INSTANCE : serializedValue.deepCopy();
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getSettingName() {
        return settingName;
    }

    public SettingType getSettingType() {
        return settingType;
    }

    public BindingMode getMode() {
        return mode;
    }

    void setMode(BindingMode mode) {
        this.mode = Objects.requireNonNull(mode, "mode");
    }

    public int getKeyCode() {
        return keyCode;
    }

    void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public JsonElement getSerializedValue() {
        return serializedValue.deepCopy();
    }

    JsonElement rawSerializedValue() {
        return serializedValue;
    }

    void setSerializedValue(JsonElement serializedValue) {
        this.serializedValue = serializedValue == null ? JsonNull.INSTANCE : serializedValue.deepCopy();
        // Drops the cached target so that a value derived from the old JSON is not kept.
        this.runtimeTargetValue = null;
    }

    Object getRuntimeTargetValue() {
        return runtimeTargetValue;
    }

    void setRuntimeTargetValue(Object runtimeTargetValue) {
        this.runtimeTargetValue = runtimeTargetValue;
    }

    Object getPreviousValue() {
        return previousValue;
    }

    void setPreviousValue(Object previousValue) {
        this.previousValue = previousValue;
    }

    boolean isHoldActive() {
        return holdActive;
    }

    void setHoldActive(boolean holdActive) {
        this.holdActive = holdActive;
    }

    /**
     * Resets only the hold bookkeeping; runtimeTargetValue is tied to the serialized value, not to
     * key state, and is kept.
     */
    void clearRuntimeState() {
        this.previousValue = null;
        this.holdActive = false;
    }

    /**
     * Writes the keys module, setting, type, mode, key and value, with enums as name() strings and
     * a deep-copied value, so the caller may edit the returned object freely.
     */
    public JsonObject toJson() {
        JsonObject object = new JsonObject();
        object.addProperty("module", this.moduleName);
        object.addProperty("setting", this.settingName);
        object.addProperty("type", this.settingType.name());
        object.addProperty("mode", this.mode.name());
        object.addProperty("key", this.keyCode);
        object.add("value", this.serializedValue == null ? JsonNull.INSTANCE : this.serializedValue.deepCopy());
        return object;
    }
}
