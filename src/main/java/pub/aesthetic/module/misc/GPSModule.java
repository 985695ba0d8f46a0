/*
 * Declares the GPS module for the MISC panel with only its name, icon id, description and a
 * default KeyBinding. It has no onEnable or onDisable override, so toggling it does only what the
 * base Module does.
 */
package pub.aesthetic.module.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class GPSModule extends pub.aesthetic.module.Module {
    /**
     * Only module metadata is passed to the superclass; this class defines no settings or behaviour.
     */
    public GPSModule() {
        super(
                "GPS",
                "baltikavisuals:icons/module/gps",
                "Points the way to a chosen location.",
                ModuleCategory.MISC,
                new KeyBinding()
        );
    }
}
