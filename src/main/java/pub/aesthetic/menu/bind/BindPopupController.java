package pub.aesthetic.menu.bind;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.event.input.MouseUpdateEvent;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontObject;

/**
 * The popup that binds the next key pressed. Its body comes with the menu change.
 */
@Environment(EnvType.CLIENT)
public final class BindPopupController {
    private static final BindPopupController INSTANCE = new BindPopupController();

    private BindPopupController() {
    }

    public static BindPopupController getInstance() {
        return INSTANCE;
    }

    public boolean handleMouseClick(double x, double y, int button) {
        return false;
    }

    public boolean handleMouseScroll(double x, double y, double horizontal, double vertical) {
        return false;
    }

    public void updateCursor(double x, double y) {
    }

    public void render(Renderer2D renderer, FontObject font, int viewportWidth, int viewportHeight, float blurFactor) {
    }

    public boolean handleKeyEvent(int key, int scancode, int action, int modifiers) {
        return false;
    }

    public boolean handleMouseUpdateEvent(MouseUpdateEvent event) {
        return false;
    }

    public void closeImmediately() {
    }
}
