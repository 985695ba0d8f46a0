/*
 * Draws a ColorSetting's row with a swatch and hands a left click to the PopupOpenContext, which
 * owns the editor. The widget keeps no open state of its own, so isBlockingInteractions and the
 * overlay methods keep their defaults.
 */
package pub.aesthetic.menu.settings;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.Module;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.utils.Color;

/**
 * A swatch of the colour on the right of the row; a left click opens the colour picker for the
 * setting, anchored at the click.
 */
@Environment(EnvType.CLIENT)
public final class ColorSettingWidget extends SettingRowWidget<ColorSetting.ColorValue> {
    private static final float SWATCH_WIDTH = 22f;
    private static final float SWATCH_HEIGHT = 12f;

    private final Module module;
    private final PopupOpenContext popups;

    public ColorSettingWidget(Module module, ColorSetting setting, PopupOpenContext popups) {
        super(setting);
        this.module = Objects.requireNonNull(module, "module");
        this.popups = Objects.requireNonNull(popups, "popups");
    }

    @Override
    public void render(Renderer2D renderer, float scale, float alpha, float scrollOffset) {
        float fade = scale * alpha;
        drawName(renderer, fade);
        // The swatch sits right-aligned inside the padding and centred vertically: y + (22 - 12) /
        // 2 = y + 5.
        float swatchX = x + width - PADDING - SWATCH_WIDTH;
        float swatchY = y + (ROW_HEIGHT - SWATCH_HEIGHT) * 0.5f;
        // Both the fill and the outline are faded with the row, so the swatch disappears along
        // with it.
        renderer.rect(swatchX, swatchY, SWATCH_WIDTH, SWATCH_HEIGHT, 3f, Color.modulateAlpha(value.toRgba(), fade));
        renderer.rectOutline(swatchX, swatchY, SWATCH_WIDTH, SWATCH_HEIGHT, 3f, Color.modulateAlpha(MUTED_COLOR, fade), 1f);
    }

    @Override
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT || !contains(mouseX, mouseY)) {
            return false;
        }
        // The click point becomes the anchor. null fills the builder argument.
        popups.openForSetting(module, setting, mouseX, mouseY, null);
        return true;
    }
}
