/*
 * Computes a popup's top-left corner in layout units. resolve shrinks the screen rectangle around
 * its centre by the inverse layout scale, insets it by the margin, and runs place once for each
 * axis. resolveOnWindow supplies the window size and scale. An instance is immutable and holds
 * only the margin and the two offsets.
 */
package pub.aesthetic.menu.popup;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import pub.aesthetic.menu.MenuManager;

/**
 * Places a popup of a given size beside its anchor and keeps it inside the screen, in layout units
 * (framebuffer pixels with the menu scale around the screen centre undone).
 */
@Environment(EnvType.CLIENT)
public final class PopupPositioner {
    private final float screenMargin;
    private final float offsetX;
    private final float offsetY;

    public PopupPositioner(float screenMargin, float offsetX, float offsetY) {
        this.screenMargin = screenMargin;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Right of and below the anchor by the offsets; flipped to the other side where that would leave
     * the screen, then clamped inside the margins (a popup larger than the screen keeps its top-left
     * margin).
     */
    public PopupPlacement resolve(double anchorX, double anchorY, float width, float height, int screenWidth, int screenHeight, float layoutScale) {
        float halfWidth = screenWidth * 0.5F;
        float halfHeight = screenHeight * 0.5F;
        // The visible extent is half the screen divided by the scale on each side of the centre. A
        // 1920-wide window at scale 2 spans 480 to 1440, and with margin 16 the bounds become 496
        // and 1424.
        float left = halfWidth - halfWidth / layoutScale + screenMargin;
        float right = halfWidth + halfWidth / layoutScale - screenMargin;
        float top = halfHeight - halfHeight / layoutScale + screenMargin;
        float bottom = halfHeight + halfHeight / layoutScale - screenMargin;
        return new PopupPlacement(place((float) anchorX, width, offsetX, left, right), place((float) anchorY, height, offsetY, top, bottom));
    }

    /**
     * As resolve, on the game window at the menu's current layout scale; without a window the
     * screen is 1 x 1, and a scale that is not a positive number counts as 1.
     */
    public PopupPlacement resolveOnWindow(double anchorX, double anchorY, float width, float height) {
        class_310 client = class_310.method_1551();
        // Math.max(1, ...) keeps the size positive even if a zero size is reported.
        int screenWidth = client == null || client.method_22683() == null ? 1 : Math.max(1, client.method_22683().method_4489());
        int screenHeight = client == null || client.method_22683() == null ? 1 : Math.max(1, client.method_22683().method_4506());
        float layoutScale = MenuManager.getCurrentLayoutScale();
        return resolve(anchorX, anchorY, width, height, screenWidth, screenHeight, Float.isFinite(layoutScale) && layoutScale > 0f ? layoutScale : 1f);
    }

    private static float place(float anchor, float size, float offset, float min, float max) {
        // With offset 8, size 220 and bounds 16..1000, anchor 900 gives 908. Its right edge, 1128,
        // passes 1000, so the popup flips to 900 - 8 - 220 = 672, which the clamp leaves
        // unchanged.
        float position = anchor + offset;
        if (position + size > max) {
            position = anchor - offset - size;
        }
        // Math.max is applied last, so when the size exceeds the span, min wins and the popup
        // keeps its top-left margin.
        return Math.max(min, Math.min(position, max - size));
    }

    @Environment(EnvType.CLIENT)
    public record PopupPlacement(float x, float y) {
    }
}
