/*
 * Declares the Quick Respawn player module with a fresh key binding and no settings; the class
 * supplies only its name, icon, description and category to the Module base.
 */
package pub.aesthetic.module.player;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class QuickRespawnModule extends pub.aesthetic.module.Module {

    public QuickRespawnModule() {
        super(
                "Quick Respawn",
                "baltikavisuals:icons/module/quick_respawn",
                "Automatically confirms the respawn screen to return to gameplay faster.",
                ModuleCategory.PLAYER,
                new KeyBinding()
        );
    }

}
