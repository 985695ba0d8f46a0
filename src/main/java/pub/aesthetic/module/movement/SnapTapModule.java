package pub.aesthetic.module.movement;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class SnapTapModule extends pub.aesthetic.module.Module {
    /**
     * Only module metadata is passed to the superclass; this class defines no settings or behaviour.
     */
    public SnapTapModule() {
        super(
                "Snap Tap",
                "baltikavisuals:icons/module/snap_tap",
                "The last pressed of two opposite movement keys wins.",
                ModuleCategory.MOVEMENT,
                new KeyBinding()
        );
    }
}
