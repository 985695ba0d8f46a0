/*
 * Holds a module's identity, its ordered settings and its enabled flag, and registers the module
 * as soon as its constructor runs. Subclasses add settings in field initialisers through
 * addSetting and react to toggling by overriding onEnable and onDisable. setEnabled calls the
 * matching hook after updating the flag and then notifies the config manager so the new state is
 * saved.
 */
package pub.aesthetic.module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.config.ConfigManager;
import pub.aesthetic.module.setting.Setting;

/**
 * Base of every module. Constructing a module registers it in ModuleRegistry, so ModulesBootstrap
 * only has to construct them. The enabled state is saved with the active config, like settings
 * and key binds.
 */
@Environment(EnvType.CLIENT)
public abstract class Module {
    /**
     * The descriptive fields are final and checked for null in the constructor, so getters never
     * return null.
     */
    private final String name;
    private final String iconId;
    private final String description;
    private final ModuleCategory category;
    private final KeyBinding keyBinding;
    /**
     * Initialised before any subclass field, so settings added from field initialisers land here
     * in the order they are declared.
     */
    private final List<Setting<?>> settings = new ArrayList<>();
    /**
     * volatile makes a write from one thread visible to reads of isEnabled on others.
     */
    private volatile boolean enabled;

    protected Module(String name, String iconId, String description, ModuleCategory category, KeyBinding keyBinding) {
        this.name = Objects.requireNonNull(name, "name");
        this.iconId = Objects.requireNonNull(iconId, "iconId");
        this.description = Objects.requireNonNull(description, "description");
        this.category = Objects.requireNonNull(category, "category");
        this.keyBinding = Objects.requireNonNull(keyBinding, "keyBinding");
        // Registration reads only the name and the category, which are set above.
        ModuleRegistry.register(this);
    }

    public String getName() {
        return name;
    }

    public ModuleCategory getCategory() {
        return category;
    }

    public KeyBinding getKeyBinding() {
        return keyBinding;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The flag already holds the new value when onEnable or onDisable runs. Setting the current
     * value does nothing, so repeated writes neither call the hooks nor save the config.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
        // Saving is triggered after the hook, so state changed inside onEnable or onDisable is
        // included.
        ConfigManager.getInstance().notifyConfigChanged();
    }

    protected void onEnable() {
    }

    protected void onDisable() {
    }

    protected <S extends Setting<?>> S addSetting(S setting) {
        // A null setting is rejected at once. Returning the same instance lets a field initialiser
        // declare and register a setting in one expression.
        settings.add(Objects.requireNonNull(setting, "setting"));
        return setting;
    }

    public List<Setting<?>> getSettings() {
        // Collections.unmodifiableList returns a read-only view, so callers cannot add or remove
        // entries, but settings added later still show through.
        return Collections.unmodifiableList(settings);
    }

    /**
     * Names match exactly. An unknown name throws IllegalArgumentException, which config loading
     * treats as a setting this module no longer has.
     */
    public Setting<?> getSetting(String name) {
        // This is a linear scan in declaration order; if two settings share a name, the first one
        // added wins.
        for (Setting<?> setting : settings) {
            if (setting.getName().equals(name)) {
                return setting;
            }
        }
        throw new IllegalArgumentException("Module '" + this.name + "' has no setting '" + name + "'");
    }
}
