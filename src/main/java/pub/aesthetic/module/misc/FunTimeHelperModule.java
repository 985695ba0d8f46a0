/*
 * Declares the FunTime Helper module for the MISC panel with only its name, icon id, description
 * and a default KeyBinding. It overrides neither onEnable nor onDisable, so toggling it does only
 * what the base Module does.
 */
package pub.aesthetic.module.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class FunTimeHelperModule extends pub.aesthetic.module.Module {
    /**
     * Only module metadata is passed to the superclass; this class defines no settings or behaviour.
     */
    public FunTimeHelperModule() {
        super(
                "FunTime Helper",
                "baltikavisuals:icons/module/funtime_helper",
                "Helpers for the FunTime server.",
                ModuleCategory.MISC,
                new KeyBinding()
        );
    }
}
