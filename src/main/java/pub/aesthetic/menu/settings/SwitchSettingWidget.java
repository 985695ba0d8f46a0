/*
 * Draws a boolean setting as a rounded on/off pill with a sliding knob at the right end of its
 * settings row, and flips the value on a left click anywhere in the row. Rendering reads the row's
 * value field and clicks write through the accessor, both inherited from SettingRowWidget.
 */
package pub.aesthetic.menu.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.setting.SwitchSetting;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.utils.Color;

/**
 * An on/off pill on the right of the row; a left click anywhere on the row flips it.
 */
@Environment(EnvType.CLIENT)
public final class SwitchSettingWidget extends SettingRowWidget<Boolean> {
    private static final float PILL_WIDTH = 22f;
    private static final float PILL_HEIGHT = 12f;

    public SwitchSettingWidget(SwitchSetting setting) {
        super(setting);
    }

    @Override
    public void render(Renderer2D renderer, float scale, float alpha, float scrollOffset) {
        float fade = scale * alpha;
        drawName(renderer, fade);
        // The pill sits PADDING in from the row's right edge and is centred vertically in
        // ROW_HEIGHT. With a row height of 20 the offset is (20 - 12) / 2 = 4.
        float pillX = x + width - PADDING - PILL_WIDTH;
        float pillY = y + (ROW_HEIGHT - PILL_HEIGHT) * 0.5f;
        // A null value counts as off, so an unset setting draws the off state and not an error.
        boolean on = Boolean.TRUE.equals(value);
        // The corner radius is half the height (6), so the ends are fully round. On uses the
        // accent colour and off uses the muted colour, both faded by scale times alpha.
        renderer.rect(pillX, pillY, PILL_WIDTH, PILL_HEIGHT, PILL_HEIGHT * 0.5f, on ? accent(fade) : Color.modulateAlpha(MUTED_COLOR, fade));
        // The knob is 12 - 4 = 8 units square, which leaves a 2-unit margin on every side. When
        // on, it sits at pillX + 22 - 2 - 8 = pillX + 12; when off, at pillX + 2.
        float knob = PILL_HEIGHT - 4f;
        renderer.rect(on ? pillX + PILL_WIDTH - 2f - knob : pillX + 2f, pillY + 2f, knob, knob, knob * 0.5f, Color.modulateAlpha(0xFFFFFFFF, fade));
    }

    @Override
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        // Other buttons, and clicks outside the row, return false so the event can reach other
        // widgets.
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT || !contains(mouseX, mouseY)) {
            return false;
        }
        // The new value comes from a fresh read of the accessor, not from the cached field, and a
        // null reading becomes true. Returning true marks the click as consumed.
        accessor.set(!Boolean.TRUE.equals(accessor.get()));
        return true;
    }
}
