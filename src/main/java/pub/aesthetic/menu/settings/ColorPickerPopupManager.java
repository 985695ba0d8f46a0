package pub.aesthetic.menu.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.render.core.Renderer2D;

/**
 * The colour picker popup. Its body comes with the menu change.
 */
@Environment(EnvType.CLIENT)
public final class ColorPickerPopupManager {
    private static final ColorPickerPopupManager INSTANCE = new ColorPickerPopupManager();

    private ColorPickerPopupManager() {
    }

    public static ColorPickerPopupManager getInstance() {
        return INSTANCE;
    }

    public boolean handleMouseClick(double x, double y, int button) {
        return false;
    }

    public boolean handleMouseScroll(double x, double y, double horizontal, double vertical) {
        return false;
    }

    public void render(Renderer2D renderer) {
    }
}
