package pub.aesthetic.module.bind;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Binding activation mode.
 *
 * Defines how a binding responds to key input.
 */
@Environment(EnvType.CLIENT)
public enum BindingMode {
    /**
     * KeyBinding falls back to TOGGLE when given a null mode.
     */
    TOGGLE,
    HOLD
}
