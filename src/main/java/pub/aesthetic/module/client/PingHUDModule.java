/*
 * Draws a panel with the label "Ping" on the left and a millisecond value on the right each time
 * the render event fires while the module is enabled. Enabling subscribes handleRenderEvent to
 * Events.RENDER and keeps the returned handle, and disabling closes that handle, so both callbacks
 * share that one field. On each frame the text height sets the panel height, the size goes through
 * a DraggableManager session so the stored panelX/panelY follow any drag, and then blur, fill,
 * outline and the two text runs are drawn in that order.
 */
package pub.aesthetic.module.client;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_640;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.render.RenderEvent;
import pub.aesthetic.menu.MenuManager;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontObject;
import pub.aesthetic.render.text.FontRegistry;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.ui.Colors;
import pub.aesthetic.ui.draggable.DraggableManager;

/**
 * Renders the player's current ping in a draggable panel with an optionally blurred background.
 */
@Environment(EnvType.CLIENT)
public final class PingHUDModule extends pub.aesthetic.module.Module {
    private static final float PANEL_MARGIN = 12.0f;
    private static final float PANEL_WIDTH = 100.0f;
    private static final float PANEL_PADDING = 12.0f;
    private static final float PANEL_CORNER_RADIUS = 8.0f;
    private static final float PANEL_BORDER_THICKNESS = 1.0f;
    private static final float TEXT_SIZE = 14.0f;
    private static final int PANEL_BACKGROUND_COLOR = Color.getRGB(0x121010, 0.45);
    private static final int LABEL_TEXT_COLOR = Color.getRGB(0xCBD5E1, 0.9);
    private static final float BLUR_STRENGTH = 5.0f;
    /**
     * Passed to each beginDrag call as this panel's handle; TargetHUDModule uses a different id.
     */
    private static final String DRAG_HANDLE_ID = "module.ping_hud";

    /**
     * Handle returned by Events.RENDER.subscribe; it is null before the first enable and after
     * unsubscribe.
     */
    private AutoCloseable renderSubscription;
    /**
     * The panel's top-left corner starts at (12, 62) and is overwritten every frame from the drag
     * session, so it keeps the last dragged position for the life of this instance.
     */
    private float panelX = PANEL_MARGIN;
    private float panelY = PANEL_MARGIN + 50.0f;

    /**
     * Creates the ping HUD module.
     */
    public PingHUDModule() {
        super(
            "Ping HUD",
            "baltikavisuals:icons/module/ping_hud",
            "Shows your current ping to the server.",
            ModuleCategory.CLIENT,
            new KeyBinding(GLFW.GLFW_KEY_UNKNOWN));
    }

    @Override
    protected void onEnable() {
        // Closing any earlier subscription first means a repeated enable leaves one handler
        // attached rather than drawing the panel twice per frame.
        unsubscribe();
        renderSubscription = Events.RENDER.subscribe(this::handleRenderEvent, 0);
    }

    @Override
    protected void onDisable() {
        unsubscribe();
    }

    private void handleRenderEvent(final RenderEvent event) {
        Objects.requireNonNull(event, "event");
        renderPanel(event);
    }

    private void renderPanel(final RenderEvent event) {
        final class_310 client = class_310.method_1551();
        // Nothing is drawn without field_1724, and getPing dereferences it, so this check must
        // stay ahead of that call.
        if (client.field_1724 == null) {
            return;
        }
        // Drawing is skipped while field_1755 holds anything other than a class_408; it proceeds
        // when field_1755 is null or a class_408.
        if (client.field_1755 != null && !(client.field_1755 instanceof class_408)) {
            return;
        }
        final Renderer2D renderer = event.renderer();
        final FontObject headerFont = FontRegistry.INTER_SEMIBOLD;
        final FontObject labelFont = FontRegistry.INTER_MEDIUM;

        // Compute header-only height for dragging
        final float textHeight = renderer.measureText(headerFont, "Ping", TEXT_SIZE).height;
        // Two paddings plus one line of text, so a measured height of 10 gives 12 * 2 + 10 = 34.
        final float panelHeight = PANEL_PADDING * 2.0f + textHeight;

        final DraggableManager draggableManager = DraggableManager.getInstance();
        // beginDrag takes the current position and size and returns the position to use this
        // frame; endDrag at the end of the method closes this session, so any early return added
        // in between would skip it.
        final DraggableManager.DragSession dragSession = draggableManager.beginDrag(
            DRAG_HANDLE_ID,
            panelX,
            panelY,
            PANEL_WIDTH,
            panelHeight);
        panelX = dragSession.positionX();
        panelY = dragSession.positionY();

        final float x = panelX;
        final float y = panelY;
        // The fill is inset by the border thickness on every side and its radius shrinks by the
        // same amount to sit inside the outline: 100 wide at x becomes 98 wide at x + 1, with
        // radius 7.
        final float rectX = x + PANEL_BORDER_THICKNESS;
        final float rectY = y + PANEL_BORDER_THICKNESS;
        final float rectWidth = PANEL_WIDTH - PANEL_BORDER_THICKNESS * 2.0f;
        final float rectHeight = panelHeight - PANEL_BORDER_THICKNESS * 2.0f;
        final float radius = Math.max(0.0f, PANEL_CORNER_RADIUS - PANEL_BORDER_THICKNESS);

        // The blur is drawn before the 0.45-alpha fill, so it shows through the translucent
        // background.
        if (shouldRenderBlur()) {
            renderer.prepareBlur(BLUR_STRENGTH);
            renderer.blur(x, y, PANEL_WIDTH, panelHeight, PANEL_CORNER_RADIUS, 1.0f);
        }
        renderer.rect(rectX, rectY, rectWidth, rectHeight, radius, PANEL_BACKGROUND_COLOR);
        final int borderColor = Color.getRGB(0x514F4D, 0.6f);
        renderer.rectOutline(x, y, PANEL_WIDTH, panelHeight, PANEL_CORNER_RADIUS, borderColor, PANEL_BORDER_THICKNESS);

        final int valueColor = Color.getRGB(Colors.getClientPrimary(), 1.0);

        final float textX = x + PANEL_PADDING;
        final float valueTextX = x + PANEL_WIDTH - PANEL_PADDING;
        // The baseline sits 0.8 of the text height below the top padding, so a 10-pixel line puts
        // it at y + 12 + 8.
        final float baseline = y + PANEL_PADDING + textHeight * 0.8f;

        renderer.text(labelFont, textX, baseline, TEXT_SIZE, "Ping", LABEL_TEXT_COLOR, "l");
        final String pingValue = getPing(client) + "ms";
        renderer.text(headerFont, valueTextX, baseline, TEXT_SIZE, pingValue, valueColor, "r");

        draggableManager.endDrag(dragSession);
    }

    private int getPing(class_310 client) {
        // Yields 0, shown as "0ms", when method_1562 is null or when it has no class_640 entry for
        // field_1724.method_5667().
        if (client.method_1562() == null) {
            return 0;
        }
        final class_640 entry = client.method_1562().method_2871(client.field_1724.method_5667());
        return entry != null ? entry.method_2959() : 0;
    }

    /**
     * Does nothing when no subscription is held; an exception from close is swallowed and the
     * field is still cleared, so the next enable subscribes again.
     */
    private void unsubscribe() {
        if (renderSubscription == null) {
            return;
        }
        try {
            renderSubscription.close();
        } catch (Exception ignored) {
        }
        renderSubscription = null;
    }

    /**
     * Blur is off while MenuManager reports an open menu; otherwise it follows the HUD blur
     * setting and defaults to on when MenuSettingsModule has no instance.
     */
    private boolean shouldRenderBlur() {
        if (MenuManager.isMenuOpen()) {
            return false;
        }
        final MenuSettingsModule menuSettings = MenuSettingsModule.getInstanceIfAvailable();
        return menuSettings == null || menuSettings.isHudBlurEnabled();
    }
}
