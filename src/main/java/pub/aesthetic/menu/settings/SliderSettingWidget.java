/*
 * Shows a SliderSetting as a name, a formatted value and a filled track. A click maps its
 * horizontal position onto the setting's range.
 */
package pub.aesthetic.menu.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontRegistry;
import pub.aesthetic.render.utils.Color;

/**
 * The name and the formatted value above a track. A left click on the row sets the value under the
 * cursor along the track; the setting snaps it to its step.
 */
@Environment(EnvType.CLIENT)
public final class SliderSettingWidget extends SettingRowWidget<Double> {
    /**
     * Taller than the 22-unit base row to fit the track, which runs from y + 23 to y + 27.
     */
    private static final float HEIGHT = 32f;
    private static final float TRACK_Y = 23f;
    private static final float TRACK_HEIGHT = 4f;

    private final SliderSetting slider;

    public SliderSettingWidget(SliderSetting setting) {
        super(setting);
        this.slider = setting;
    }

    @Override
    public float getHeight() {
        return HEIGHT;
    }

    @Override
    public void render(Renderer2D renderer, float scale, float alpha, float scrollOffset) {
        float fade = scale * alpha;
        drawName(renderer, fade);
        // The value text comes from the setting's own format, right-aligned within the padding.
        renderer.text(FontRegistry.INTER_MEDIUM, x + width - PADDING, y + TEXT_BASELINE, TEXT_SIZE, slider.format(value), accent(fade), "r");
        float trackX = x + PADDING;
        float trackWidth = width - PADDING * 2f;
        renderer.rect(trackX, y + TRACK_Y, trackWidth, TRACK_HEIGHT, TRACK_HEIGHT * 0.5f, Color.modulateAlpha(MUTED_COLOR, fade));
        // The filled part is fraction() of the track width, so a value of 5 on 0..10 fills half.
        renderer.rect(trackX, y + TRACK_Y, trackWidth * fraction(), TRACK_HEIGHT, TRACK_HEIGHT * 0.5f, accent(fade));
    }

    @Override
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT || !contains(mouseX, mouseY)) {
            return false;
        }
        // The track is kept at least 1 unit wide, so a narrow row never divides by zero or by a
        // negative width.
        double trackWidth = Math.max(1.0, width - PADDING * 2f);
        // With width 200 the track is 184 units long and starts at x + 8. A click at x + 100 gives
        // 92 / 184 = 0.5, which on a 0..10 range sets 5.
        double fraction = Math.max(0.0, Math.min(1.0, (mouseX - x - PADDING) / trackWidth));
        accessor.set(slider.getMinValue() + fraction * (slider.getMaxValue() - slider.getMinValue()));
        return true;
    }

    private float fraction() {
        double range = slider.getMaxValue() - slider.getMinValue();
        // An empty or inverted range draws a full track instead of dividing by zero.
        return range <= 0.0 ? 1f : (float) ((value - slider.getMinValue()) / range);
    }
}
