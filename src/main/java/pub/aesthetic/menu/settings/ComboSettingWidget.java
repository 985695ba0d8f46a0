/*
 * Cycles a ComboSetting through its options on each left click and shows the current choice
 * right-aligned in the accent colour.
 */
package pub.aesthetic.menu.settings;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.setting.ComboSetting;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontRegistry;

/**
 * The chosen option on the right of the row; a left click picks the next option, wrapping around.
 */
@Environment(EnvType.CLIENT)
public final class ComboSettingWidget extends SettingRowWidget<String> {
    private final ComboSetting combo;

    public ComboSettingWidget(ComboSetting setting) {
        super(setting);
        this.combo = setting;
    }

    @Override
    public void render(Renderer2D renderer, float scale, float alpha, float scrollOffset) {
        float fade = scale * alpha;
        drawName(renderer, fade);
        // Shows the value cached at the last updateState, so a click appears on the next frame.
        renderer.text(FontRegistry.INTER_MEDIUM, x + width - PADDING, y + TEXT_BASELINE, TEXT_SIZE, value, accent(fade), "r");
    }

    @Override
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT || !contains(mouseX, mouseY)) {
            return false;
        }
        List<String> options = combo.getOptions();
        // Reads the accessor rather than the cached value, so a change since the last frame
        // counts. A value not in the list gives -1, which steps to option 0, and the last option
        // wraps to 0 as well. An empty list makes the modulo throw ArithmeticException.
        int index = options.indexOf(accessor.get());
        accessor.set(options.get((index + 1) % options.size()));
        return true;
    }
}
