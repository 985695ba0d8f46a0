/*
 * Callback that opens a popup for one module setting, anchored at a screen point, given an extra
 * builder object.
 */
package pub.aesthetic.menu.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.setting.Setting;

@FunctionalInterface
@Environment(EnvType.CLIENT)
public interface PopupOpenContext {
    void openForSetting(pub.aesthetic.module.Module module, Setting<?> setting, double anchorX, double anchorY, Object builder);
}
