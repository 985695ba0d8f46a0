/*
 * The contract between the settings panel and each row. Only updateState, layout, getHeight,
 * render, updateHoverState and handleMouseClick are required. The overlay, blocking and collapse
 * methods by default do nothing or return false, which suits widgets with no popup of their own.
 */
package pub.aesthetic.menu.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.render.core.Renderer2D;

/**
 * One row of a module's settings in the menu. Coordinates are layout units; a widget that opens an
 * overlay (an editor popup) blocks the other widgets while it is open and then receives the clicks
 * and scrolls through the overlay methods.
 */
@Environment(EnvType.CLIENT)
public interface SettingWidget {
    /**
     * Re-reads the setting's value before drawing.
     */
    void updateState();

    void layout(float x, float y, float width);

    float getHeight();

    void render(Renderer2D renderer, float scale, float alpha, float scrollOffset);

    /**
     * Drawn separately from render so that an overlay can lie over the other rows; the default
     * draws nothing.
     */
    default void renderOverlay(Renderer2D renderer, float scale, float alpha) {
    }

    void updateHoverState(double mouseX, double mouseY);

    boolean handleMouseClick(double mouseX, double mouseY, int button);

    default boolean isBlockingInteractions() {
        return false;
    }

    /**
     * Returns whether the overlay consumed the click, so the caller can stop passing it on.
     */
    default boolean handleOverlayClick(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean handleOverlayScroll(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    /**
     * Closes whatever the widget has open.
     */
    default void collapse() {
    }
}
