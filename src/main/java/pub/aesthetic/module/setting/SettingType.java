/*
 * The six kinds of setting that a setting reports through getType.
 */
package pub.aesthetic.module.setting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum SettingType {
    SWITCH,
    SLIDER,
    COMBO,
    SELECTABLE,
    INPUT,
    COLOR
}
