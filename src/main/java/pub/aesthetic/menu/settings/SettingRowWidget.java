/*
 * Base class for the row widgets. Subclasses get the setting, an accessor created once in the
 * constructor, the cached value, the box from layout and the hover flag, and they implement render
 * and handleMouseClick. The expected order each frame is updateState, layout, updateHoverState,
 * then render. contains and drawName both use getHeight, so a subclass that overrides it changes
 * both the hit box and the hover background.
 */
package pub.aesthetic.menu.settings;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.setting.Setting;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontRegistry;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.ui.Colors;

/**
 * What the widgets of one setting share: the setting and its accessor, the row's box and hover,
 * and the name drawn on the left. Values are read again on every updateState, so a change made
 * elsewhere (a bind, a config load) shows on the next frame.
 */
@Environment(EnvType.CLIENT)
public abstract class SettingRowWidget<T> implements SettingWidget {
    /**
     * These constants are package-private so that every row widget shares the same metrics and
     * colours.
     */
    static final float ROW_HEIGHT = 22f;
    static final float PADDING = 8f;
    static final float TEXT_SIZE = 11f;
    static final float TEXT_BASELINE = 15f;
    static final int TEXT_COLOR = 0xFFE6E6E6;
    static final int MUTED_COLOR = 0xFF5A5A5A;
    /**
     * White at 6% opacity, laid over the row while it is hovered.
     */
    private static final int HOVER_COLOR = Color.getRGB(0xFFFFFF, 0.06);

    protected final Setting<T> setting;
    protected final SettingValueAccessor<T> accessor;
    protected T value;
    protected float x;
    protected float y;
    protected float width;
    protected boolean hovered;

    protected SettingRowWidget(Setting<T> setting) {
        this.setting = Objects.requireNonNull(setting, "setting");
        this.accessor = SettingValueAccessor.forSetting(setting);
        // Read once here so that render has a value before the first updateState.
        this.value = accessor.get();
    }

    @Override
    public void updateState() {
        value = accessor.get();
    }

    @Override
    public void layout(float x, float y, float width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    @Override
    public float getHeight() {
        return ROW_HEIGHT;
    }

    @Override
    public void updateHoverState(double mouseX, double mouseY) {
        hovered = contains(mouseX, mouseY);
    }

    /**
     * The bottom edge is exclusive, so a point on the border between two rows belongs to the lower
     * one.
     */
    protected boolean contains(double mouseX, double mouseY) {
        // The left and right edges are inclusive.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY < y + getHeight();
    }

    /**
     * The hover background and the setting's name; the alpha is the open/close scale times the
     * alpha, as CrosshairPatternWidget fades.
     */
    protected void drawName(Renderer2D renderer, float alpha) {
        if (hovered) {
            // The hover background covers the full height, including the option lines of taller
            // rows.
            renderer.rect(x, y, width, getHeight(), 5f, Color.modulateAlpha(HOVER_COLOR, alpha));
        }
        renderer.text(FontRegistry.INTER_MEDIUM, x + PADDING, y + TEXT_BASELINE, TEXT_SIZE, setting.getName(), Color.modulateAlpha(TEXT_COLOR, alpha), "l");
    }

    protected static int accent(float alpha) {
        // Reads the client's primary colour on every call, so a theme change shows at once.
        return Color.modulateAlpha(Colors.getClientPrimary(), alpha);
    }
}
