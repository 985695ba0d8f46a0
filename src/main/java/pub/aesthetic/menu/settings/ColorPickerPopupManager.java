/*
 * A single shared popup that edits a ColorSetting's hue, saturation, brightness and alpha.
 * openForSetting stores the setting, an accessor built for it and a position; a non-null setting
 * marks the popup open, and close clears both fields. A click reads the current colour through the
 * accessor, maps the cursor to a 0..1 fraction of the area it hit and writes back a changed copy.
 * render reads the same accessor every frame, so the markers follow the value at once. All three
 * areas share the same top edge and the same 140-unit height.
 */
package pub.aesthetic.menu.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.menu.popup.PopupPositioner;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.Setting;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontRegistry;
import pub.aesthetic.render.utils.Color;

/**
 * The colour picker popup for one ColorSetting: a saturation (left to right) by brightness (top to
 * bottom) square at the current hue, a hue bar and an alpha bar. A left click on any of them sets
 * that part of the colour at once; a left click outside the popup closes it. The game has no
 * gradient fill here, so each part is drawn as a grid of flat cells.
 */
@Environment(EnvType.CLIENT)
public final class ColorPickerPopupManager implements PopupOpenContext {
    /**
     * Every caller shares this one instance, so opening for another colour setting replaces the
     * current one.
     */
    private static final ColorPickerPopupManager INSTANCE = new ColorPickerPopupManager();

    private static final float WIDTH = 200f;
    private static final float HEIGHT = 180f;
    private static final float PADDING = 10f;
    private static final float TITLE_HEIGHT = 24f;
    private static final float SQUARE_SIZE = 140f;
    private static final float HUE_WIDTH = 14f;
    private static final float ALPHA_WIDTH = 12f;
    private static final float BAR_GAP = 6f;
    /**
     * 14 cells of 10 units each. The 24 hue cells are 140 / 24 ≈ 5.83 units tall and the 10 alpha
     * cells are 14 units tall.
     */
    private static final int SQUARE_CELLS = 14;
    private static final int HUE_CELLS = 24;
    private static final int ALPHA_CELLS = 10;
    private static final PopupPositioner POSITIONER = new PopupPositioner(16f, 8f, 8f);

    private ColorSetting setting;
    /**
     * Reads and writes go through this accessor, never the setting directly. It is null whenever
     * setting is null.
     */
    private SettingValueAccessor<ColorSetting.ColorValue> accessor;
    private float x;
    private float y;

    private ColorPickerPopupManager() {
    }

    public static ColorPickerPopupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens for a colour setting; any other setting is ignored. The popup is placed beside the
     * anchor and kept on screen.
     */
    @Override
    public void openForSetting(Module module, Setting<?> target, double anchorX, double anchorY, Object builder) {
        // A non-colour setting leaves any popup already open untouched. The builder argument is
        // never used.
        if (!(target instanceof ColorSetting colorSetting)) {
            return;
        }
        PopupPositioner.PopupPlacement placement = POSITIONER.resolveOnWindow(anchorX, anchorY, WIDTH, HEIGHT);
        this.x = placement.x();
        this.y = placement.y();
        this.setting = colorSetting;
        this.accessor = SettingValueAccessor.forSetting(colorSetting);
    }

    public boolean isOpen() {
        return setting != null;
    }

    public void close() {
        setting = null;
        accessor = null;
    }

    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        if (!isOpen()) {
            return false;
        }
        if (!inside(mouseX, mouseY, x, y, WIDTH, HEIGHT)) {
            // Only a left click outside closes the popup. Any other button outside is still
            // consumed, as is every click inside.
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                close();
            }
            return true;
        }
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return true;
        }
        ColorSetting.ColorValue color = accessor.get();
        // Same geometry as render: the square is at x + 10, the hue bar at x + 156 and the alpha
        // bar at x + 176, all from y + 24 down 140 units. The alpha bar ends at x + 188.
        float top = y + TITLE_HEIGHT;
        float squareX = x + PADDING;
        float hueX = squareX + SQUARE_SIZE + BAR_GAP;
        float alphaX = hueX + HUE_WIDTH + BAR_GAP;
        // One vertical fraction, clamped to 0..1, serves all three areas because their heights
        // match. For example, mouseY = top + 35 gives 0.25.
        float down = fraction(mouseY, top, SQUARE_SIZE);
        if (inside(mouseX, mouseY, squareX, top, SQUARE_SIZE, SQUARE_SIZE)) {
            // Saturation grows to the right and brightness falls downward. With down at 0.25,
            // brightness becomes 0.75.
            accessor.set(color.withSaturation(fraction(mouseX, squareX, SQUARE_SIZE)).withBrightness(1f - down));
        } else if (inside(mouseX, mouseY, hueX, top, HUE_WIDTH, SQUARE_SIZE)) {
            // Hue runs from 0 at the top to 360 at the bottom, so a fraction of 0.25 gives 90.
            accessor.set(color.withHue(down * 360f));
        } else if (inside(mouseX, mouseY, alphaX, top, ALPHA_WIDTH, SQUARE_SIZE)) {
            // Fully opaque at the top, fully transparent at the bottom.
            accessor.set(color.withAlpha(1f - down));
        }
        return true;
    }

    /**
     * Scrolls over the open popup stop there, so the panel under it does not scroll.
     */
    public boolean handleMouseScroll(double mouseX, double mouseY, double horizontal, double vertical) {
        return isOpen() && inside(mouseX, mouseY, x, y, WIDTH, HEIGHT);
    }

    public void render(Renderer2D renderer) {
        if (!isOpen()) {
            return;
        }
        ColorSetting.ColorValue color = accessor.get();
        renderer.blur(x, y, WIDTH, HEIGHT, 10f, 1f);
        renderer.rect(x, y, WIDTH, HEIGHT, 10f, Color.getRGB(0x161616, 0.9));
        renderer.rectOutline(x, y, WIDTH, HEIGHT, 10f, Color.getRGB(0x514F4D, 1.0), 1f);
        renderer.text(FontRegistry.INTER_SEMIBOLD, x + PADDING, y + 16f, 11f, setting.getName(), 0xFFFFFFFF, "l");
        // A small preview of the full colour, alpha included, at the right end of the title strip.
        renderer.rect(x + WIDTH - PADDING - 22f, y + 7f, 22f, 11f, 3f, color.toRgba());

        float top = y + TITLE_HEIGHT;
        float squareX = x + PADDING;
        float cell = SQUARE_SIZE / SQUARE_CELLS;
        for (int row = 0; row < SQUARE_CELLS; row++) {
            for (int column = 0; column < SQUARE_CELLS; column++) {
                // Each cell shows the colour at its centre, so the first column uses saturation
                // 0.5 / 14 ≈ 0.036 rather than 0.
                float saturation = (column + 0.5f) / SQUARE_CELLS;
                float brightness = 1f - (row + 0.5f) / SQUARE_CELLS;
                int rgb = ColorSetting.ColorValue.ofHsba(color.hue(), saturation, brightness, 1f).toRgba();
                renderer.rect(squareX + column * cell, top + row * cell, cell, cell, 0f, rgb);
            }
        }
        // Subtracting half the 6-unit size centres the marker on the current saturation and
        // brightness point.
        marker(renderer, squareX + color.saturation() * SQUARE_SIZE - 3f, top + (1f - color.brightness()) * SQUARE_SIZE - 3f, 6f, 6f);

        float hueX = squareX + SQUARE_SIZE + BAR_GAP;
        float hueCell = SQUARE_SIZE / HUE_CELLS;
        for (int i = 0; i < HUE_CELLS; i++) {
            // Hue cells are drawn at full saturation, brightness and alpha, whatever the current
            // colour.
            int rgb = ColorSetting.ColorValue.ofHsba((i + 0.5f) / HUE_CELLS * 360f, 1f, 1f, 1f).toRgba();
            renderer.rect(hueX, top + i * hueCell, HUE_WIDTH, hueCell, 0f, rgb);
        }
        // The marker reaches 1 unit past each side of the bar and is centred vertically at hue /
        // 360 of the height.
        marker(renderer, hueX - 1f, top + color.hue() / 360f * SQUARE_SIZE - 1.5f, HUE_WIDTH + 2f, 3f);

        float alphaX = hueX + HUE_WIDTH + BAR_GAP;
        float alphaCell = SQUARE_SIZE / ALPHA_CELLS;
        for (int i = 0; i < ALPHA_CELLS; i++) {
            // Every cell uses the current colour, passed through Color.getRGB with an alpha that
            // falls from 0.95 at the top to 0.05 at the bottom.
            renderer.rect(alphaX, top + i * alphaCell, ALPHA_WIDTH, alphaCell, 0f, Color.getRGB(color.toRgba(), 1f - (i + 0.5f) / ALPHA_CELLS));
        }
        marker(renderer, alphaX - 1f, top + (1f - color.alpha()) * SQUARE_SIZE - 1.5f, ALPHA_WIDTH + 2f, 3f);
    }

    private static void marker(Renderer2D renderer, float markerX, float markerY, float markerWidth, float markerHeight) {
        renderer.rectOutline(markerX, markerY, markerWidth, markerHeight, 1f, 0xFFFFFFFF, 1f);
    }

    private static float fraction(double position, float start, float length) {
        // Clamps to 0..1 so that points on an edge or outside the area still give a valid
        // fraction. length must be non-zero.
        return (float) Math.max(0.0, Math.min(1.0, (position - start) / length));
    }

    private static boolean inside(double mouseX, double mouseY, float left, float top, float width, float height) {
        return mouseX >= left && mouseX <= left + width && mouseY >= top && mouseY <= top + height;
    }
}
