/*
 * An immutable bundle handed to every RENDER subscriber for one frame. Events.publishRender builds
 * a new one each frame with a new Renderer2D. Subscribers therefore must not keep the renderer
 * past the frame.
 */
package pub.aesthetic.event.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.event.Event;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontObject;

/**
 * One 2D frame: the renderer to draw with, the default font and the viewport in framebuffer pixels.
 */
@Environment(EnvType.CLIENT)
public final class RenderEvent implements Event {
    private final Renderer2D renderer;
    private final FontObject defaultFont;
    /**
     * PanelComponent divides these by the menu scale to get its layout area.
     */
    private final int viewportWidth;
    private final int viewportHeight;

    public RenderEvent(Renderer2D renderer, FontObject defaultFont, int viewportWidth, int viewportHeight) {
        this.renderer = renderer;
        this.defaultFont = defaultFont;
        this.viewportWidth = viewportWidth;
        this.viewportHeight = viewportHeight;
    }

    public Renderer2D renderer() {
        return renderer;
    }

    public FontObject defaultFont() {
        return defaultFont;
    }

    public int viewportWidth() {
        return viewportWidth;
    }

    public int viewportHeight() {
        return viewportHeight;
    }
}
