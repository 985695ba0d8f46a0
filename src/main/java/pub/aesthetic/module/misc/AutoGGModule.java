/*
 * Declares a client-only misc module that supplies only its display name, icon path, description
 * and a default-constructed key binding, with no settings or behavior of its own.
 */
package pub.aesthetic.module.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class AutoGGModule extends pub.aesthetic.module.Module {
  public AutoGGModule() {
    super(
        "Auto GG",
        "baltikavisuals:icons/module/auto_gg",
        "Sends a customizable sportsmanship message when matches conclude.",
        ModuleCategory.MISC,
        new KeyBinding());
  }
}
