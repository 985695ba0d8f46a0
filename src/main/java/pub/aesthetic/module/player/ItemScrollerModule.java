/*
 * Declares the Item Scroller player module with a single Delay slider, and keeps a static
 * reference so other code can read that delay through getInstance.
 */
package pub.aesthetic.module.player;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.SliderSetting;

@Environment(EnvType.CLIENT)
public final class ItemScrollerModule extends pub.aesthetic.module.Module {

    /**
     * Set by the constructor, so it holds the most recently built module and stays null until one
     * exists.
     */
    private static ItemScrollerModule instance;

    private final SliderSetting delay = addSetting(new SliderSetting(
            "Delay",
            0.0,
            1000.0,
            50.0,
            1.0
    ));

    public ItemScrollerModule() {
        super(
                "Item Scroller",
                "baltikavisuals:icons/module/quick_respawn",
                "Removes delay when dragging items in inventory.",
                ModuleCategory.PLAYER,
                new KeyBinding()
        );
        instance = this;
    }

    public static ItemScrollerModule getInstance() {
        return instance;
    }

    /**
     * longValue truncates toward zero, so 50.9 gives 50.
     */
    public long getDelay() {
        return delay.getValue().longValue();
    }
}
