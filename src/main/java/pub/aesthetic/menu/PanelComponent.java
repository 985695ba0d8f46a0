package pub.aesthetic.menu;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontObject;

/**
 * The menu body: one panel per module category. Drawing and input come with the menu change.
 */
@Environment(EnvType.CLIENT)
public final class PanelComponent {

    public boolean handleMouseClick(double x, double y, int button) {
        return false;
    }

    public boolean handleMouseScroll(double x, double y, double horizontal, double vertical) {
        return false;
    }

    public void render(Renderer2D renderer, FontObject font, int viewportWidth, int viewportHeight, float visibilityProgress,
            boolean menuOpen, float blurFactor, float effectiveScale, double cursorX, double cursorY) {
    }

    public void handleMenuOpened() {
    }

    public void handleMenuClosed() {
    }
}
