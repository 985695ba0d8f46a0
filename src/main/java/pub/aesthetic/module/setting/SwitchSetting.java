/*
 * A plain on/off setting of type SWITCH; it adds no validate override of its own.
 */
package pub.aesthetic.module.setting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class SwitchSetting extends AbstractSetting<Boolean> {

    public SwitchSetting(String name, boolean defaultValue) {
        super(name, SettingType.SWITCH, defaultValue);
    }
}
