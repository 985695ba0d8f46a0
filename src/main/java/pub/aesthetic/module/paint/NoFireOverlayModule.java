/*
 * Stores a Mode choice of HIDE or SHRINK and turns it into an OverlayMode value through getMode.
 * The module subscribes to nothing, so its effect depends on whichever code reads getMode.
 */
package pub.aesthetic.module.paint;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.ComboSetting;

@Environment(EnvType.CLIENT)
public final class NoFireOverlayModule extends Module {
    private final ComboSetting mode = addSetting(new ComboSetting("Mode", List.of("HIDE", "SHRINK"), "HIDE"));

    public NoFireOverlayModule() {
        super(
                "No Fire Overlay",
                "baltikavisuals:icons/module/no_fire_overlay",
                "Hides or shrinks the fire overlay that appears when you're on fire.",
                ModuleCategory.PAINT,
                new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }

    public OverlayMode getMode() {
        String modeStr = mode.getValue();
        // A null value maps to HIDE. Any other string must match a constant name exactly, or
        // valueOf throws IllegalArgumentException.
        return modeStr != null ? OverlayMode.valueOf(modeStr) : OverlayMode.HIDE;
    }

    @Environment(EnvType.CLIENT)
    public enum OverlayMode {
        HIDE,
        SHRINK
    }
}
