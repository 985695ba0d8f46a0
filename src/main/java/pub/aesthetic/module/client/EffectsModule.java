package pub.aesthetic.module.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class EffectsModule extends pub.aesthetic.module.Module {
    /**
     * Only module metadata is passed to the superclass; the status-effect bar is drawn by a later change.
     */
    public EffectsModule() {
        super(
                "Effects",
                "baltikavisuals:icons/module/effects",
                "Shows the player's active status effects with the time left.",
                ModuleCategory.CLIENT,
                new KeyBinding()
        );
    }
}
