/*
 * Registers a module with this name and icon, no settings and an unbound key. It carries no
 * behaviour of its own, so only its enabled state is visible to other code.
 */
package pub.aesthetic.module.paint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class NoPumpkinBlurModule extends Module {
    public NoPumpkinBlurModule() {
        super(
                "No Pumpkin Blur",
                "baltikavisuals:icons/module/no_pumpkin_blur",
                "Removes the blur effect when wearing a carved pumpkin.",
                ModuleCategory.PAINT,
                new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }
}
