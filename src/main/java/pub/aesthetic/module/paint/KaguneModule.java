/*
 * Declares the Kagune module for the PAINT panel with only its name, icon id, description and a
 * default KeyBinding. It has no onEnable or onDisable override, so toggling it does only what the
 * base Module does.
 */
package pub.aesthetic.module.paint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class KaguneModule extends pub.aesthetic.module.Module {
    /**
     * Only module metadata is passed to the superclass; this class defines no settings or behaviour.
     */
    public KaguneModule() {
        super(
                "Kagune",
                "baltikavisuals:icons/module/kagune",
                "Draws kagune tendrils behind the player.",
                ModuleCategory.PAINT,
                new KeyBinding()
        );
    }
}
