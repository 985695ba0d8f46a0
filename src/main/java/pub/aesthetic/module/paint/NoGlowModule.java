/*
 * Module with no settings and no subscriptions, whose only output is the enabled flag that it
 * reports as shouldDisableGlow.
 */
package pub.aesthetic.module.paint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class NoGlowModule extends Module {
    public NoGlowModule() {
        super(
                "No Glow",
                "baltikavisuals:icons/module/no_glow",
                "Disables the glowing effect on all entities.",
                ModuleCategory.PAINT,
                new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }

    /**
     * Returns exactly isEnabled(), with no further conditions.
     */
    public boolean shouldDisableGlow() {
        return isEnabled();
    }
}
