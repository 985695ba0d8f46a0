/*
 * A cancellable scroll event carrying the cursor position and both scroll offsets as given by
 * GLFW. Cancelling it keeps later subscribers from seeing the scroll.
 */
package pub.aesthetic.event.input;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.event.CancellableEvent;

/**
 * A scroll from the game's mouse, with the cursor position in window coordinates.
 */
@Environment(EnvType.CLIENT)
public final class MouseScrollEvent extends CancellableEvent {
    private final long window;
    private final double cursorX;
    private final double cursorY;
    private final double horizontal;
    /**
     * GLFW's vertical offset, positive when scrolling up. PanelComponent subtracts it times
     * SCROLL_STEP, so scrolling down (-1) raises panel.scroll by 24.
     */
    private final double vertical;

    public MouseScrollEvent(long window, double cursorX, double cursorY, double horizontal, double vertical) {
        this.window = window;
        this.cursorX = cursorX;
        this.cursorY = cursorY;
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    public long window() {
        return window;
    }

    public double cursorX() {
        return cursorX;
    }

    public double cursorY() {
        return cursorY;
    }

    public double horizontal() {
        return horizontal;
    }

    public double vertical() {
        return vertical;
    }
}
