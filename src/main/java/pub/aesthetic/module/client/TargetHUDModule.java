/*
 * Draws a panel for the last class_1309 found in the hit result, showing its name, a
 * Winning/Losing/Even comparison and a health bar, while the module is enabled. Subscription
 * handling matches PingHUDModule: enable subscribes to Events.RENDER and disable closes the
 * handle. Each frame, field_1765 updates lastLiving and lastTargetTime. A linear animator fades
 * the panel toward visible while targeting or within two seconds of the last hit, and toward
 * hidden after that. The panel height follows the number of entries and is passed through a drag
 * session, and every drawn color is scaled by the fade alpha.
 */
package pub.aesthetic.module.client;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_408;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.render.RenderEvent;
import pub.aesthetic.menu.MenuManager;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.render.animation.AnimationSystem;
import pub.aesthetic.render.animation.LinearFloatAnimator;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontObject;
import pub.aesthetic.render.text.FontRegistry;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.ui.Colors;
import pub.aesthetic.ui.draggable.DraggableManager;

/**
 * Renders information about the entity the player is looking at.
 */
@Environment(EnvType.CLIENT)
public final class TargetHUDModule extends pub.aesthetic.module.Module {
    private static final float PANEL_MARGIN = 12.0f;
    private static final float PANEL_WIDTH = 200.0f;
    private static final float PANEL_PADDING = 10.0f;
    private static final float PANEL_CORNER_RADIUS = 8.0f;
    private static final float PANEL_BORDER_THICKNESS = 1.0f;
    private static final float ENTRY_TEXT_SIZE = 12.0f;
    private static final float ENTRY_SPACING = 2.0f;
    private static final float HEALTH_BAR_HEIGHT = 6.0f;
    /**
     * The fade runs over 0.5 s, and an alpha below 0.001 counts as hidden, which skips the whole
     * frame.
     */
    private static final float FADE_DURATION_SECONDS = 0.5f;
    private static final float FADE_TOLERANCE = 0.001f;
    private static final int PANEL_BACKGROUND_COLOR = Color.getRGB(0x121010, 0.45);
    private static final int LABEL_TEXT_COLOR = Color.getRGB(0xCBD5E1, 0.9);
    private static final int HEALTH_BAR_BACKGROUND = Color.getRGB(0x333333, 0.35);
    private static final float BLUR_STRENGTH = 5.0f;
    private static final String DRAG_HANDLE_ID = "module.target_hud";

    private AutoCloseable renderSubscription;
    private float panelX = PANEL_MARGIN;
    private float panelY = PANEL_MARGIN;

    /**
     * renderPanel only ever sets its target to 0 or 1 and reads getValue as the alpha for the
     * frame.
     */
    private final LinearFloatAnimator fadeAnimator;
    /**
     * Set only when a valid target is seen and never reset to null, so the panel can keep showing
     * it while fading out.
     */
    private class_1309 lastLiving;
    /**
     * Wall-clock milliseconds of the last valid target; starting at 0 means the two-second window
     * has already expired before any target is seen.
     */
    private long lastTargetTime = 0;

    /**
     * Creates the target HUD module.
     */
    public TargetHUDModule() {
        super(
            "Target HUD",
            "baltikavisuals:icons/module/target_hud",
            "Shows information about the entity you're looking at.",
            ModuleCategory.CLIENT,
            new KeyBinding(GLFW.GLFW_KEY_UNKNOWN));
        final AnimationSystem animationSystem = AnimationSystem.getInstance();
        // The animator is built on the shared AnimationSystem instance.
        this.fadeAnimator = new LinearFloatAnimator(animationSystem, 0.0f, 0.0f, 1.0f, FADE_DURATION_SECONDS, FADE_TOLERANCE);
    }

    @Override
    protected void onEnable() {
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
        if (client.field_1724 == null) {
            return;
        }
        if (client.field_1755 != null && !(client.field_1755 instanceof class_408)) {
            return;
        }

        // Update entity cache and fade state
        final class_239 hr = client.field_1765;
        // A hit counts only when its type is field_1331 and its method_17782 is a class_1309; &&
        // evaluates the type test first, which the cast to class_3966 relies on.
        boolean targeting = hr != null
            && hr.method_17783() == class_239.class_240.field_1331
            && ((class_3966) hr).method_17782() instanceof class_1309;
        if (targeting) {
            class_1309 living = (class_1309) ((class_3966) hr).method_17782();
            // An entity for which method_5767 is true counts as no target and refreshes neither
            // lastLiving nor the timestamp.
            if (living.method_5767()) {
                targeting = false;
            } else {
                lastLiving = living;
                lastTargetTime = System.currentTimeMillis();
            }
        }
        // The target stays 1 while targeting or until more than 2000 ms have passed since the last
        // hit, then drops to 0: looking away at t=0 keeps the panel until t=2000, after which it
        // fades over 0.5 s.
        final boolean timedOut = !targeting && (System.currentTimeMillis() - lastTargetTime) > 2000L;
        fadeAnimator.setTarget(targeting || !timedOut ? 1.0f : 0.0f);
        final float alpha = fadeAnimator.getValue();
        if (alpha < FADE_TOLERANCE) {
            return; // fully hidden
        }
        final Renderer2D renderer = event.renderer();
        // Also hides the panel when no entity has been seen yet or the remembered one now returns
        // true from method_5767; the fade target was already updated above, so it keeps moving on
        // skipped frames.
        if (lastLiving == null || lastLiving.method_5767()) {
            return;
        }

        final FontObject headerFont = FontRegistry.INTER_SEMIBOLD;
        final FontObject entryFont = FontRegistry.INTER_MEDIUM;
        // "Ag" is measured as the height used for every row.
        final float entryTextHeight = renderer.measureText(entryFont, "Ag", ENTRY_TEXT_SIZE).height;

        final TargetEntry[] entries = buildEntries(lastLiving, client.field_1724);

        // Spacing goes only between rows: with 2 entries and a row height of 10 this is 10 * 2 + 2
        // * 1 = 22.
        final float entriesHeaderHeight = entryTextHeight * entries.length + ENTRY_SPACING * (entries.length - 1);
        // Adds top and bottom padding, the bar and one extra gap, so the example above gives 20 +
        // 22 + 6 + 2 = 50.
        final float dynamicPanelHeight = 2 * PANEL_PADDING + entriesHeaderHeight + HEALTH_BAR_HEIGHT + ENTRY_SPACING;

        final DraggableManager draggableManager = DraggableManager.getInstance();
        // As in PingHUDModule, this session must reach endDrag at the end of the method for the
        // stored position to follow the drag.
        final DraggableManager.DragSession dragSession = draggableManager.beginDrag(
            DRAG_HANDLE_ID,
            panelX,
            panelY,
            PANEL_WIDTH,
            dynamicPanelHeight);
        panelX = dragSession.positionX();
        panelY = dragSession.positionY();

        final float x = panelX;
        final float y = panelY;
        final float rectX = x + PANEL_BORDER_THICKNESS;
        final float rectY = y + PANEL_BORDER_THICKNESS;
        final float rectWidth = PANEL_WIDTH - PANEL_BORDER_THICKNESS * 2.0f;
        final float rectHeight = dynamicPanelHeight - PANEL_BORDER_THICKNESS * 2.0f;
        final float radius = Math.max(0.0f, PANEL_CORNER_RADIUS - PANEL_BORDER_THICKNESS);

        if (shouldRenderBlur()) {
            renderer.prepareBlur(BLUR_STRENGTH);
            // The blur uses the fade alpha, so it fades together with the panel.
            renderer.blur(x, y, PANEL_WIDTH, dynamicPanelHeight, PANEL_CORNER_RADIUS, alpha);
        }
        int bgColor = modulateColor(PANEL_BACKGROUND_COLOR, alpha);
        renderer.rect(rectX, rectY, rectWidth, rectHeight, radius, bgColor);
        final int borderColor = modulateColor(Color.getRGB(0x514F4D, 0.6f), alpha);
        renderer.rectOutline(x, y, PANEL_WIDTH, dynamicPanelHeight, PANEL_CORNER_RADIUS, borderColor, PANEL_BORDER_THICKNESS);

        int labelColor = modulateColor(LABEL_TEXT_COLOR, alpha);
        int valueColor = modulateColor(Color.getRGB(Colors.getClientPrimary(), 1.0), alpha);

        // Render entries
        final float textX = x + PANEL_PADDING;
        final float valueX = x + PANEL_WIDTH - PANEL_PADDING;
        float entryBaseline = y + PANEL_PADDING + entryTextHeight * 0.8f;
        // Rows are drawn only for indices 0 and 1, and the health bar is tied to index 1, so the
        // order from buildEntries decides where the bar appears.
        for (int i = 0; i < entries.length; i++) {
            TargetEntry entry = entries[i];
            if (i == 0) {
                // Name entry
                renderer.text(entryFont, textX, entryBaseline, ENTRY_TEXT_SIZE, entry.label(), labelColor, "l");
                renderer.text(headerFont, valueX, entryBaseline, ENTRY_TEXT_SIZE, entry.value(), valueColor, "r");
                entryBaseline += entryTextHeight + ENTRY_SPACING;
            } else if (i == 1) {
                // Status entry on its own line
                renderer.text(entryFont, textX, entryBaseline, ENTRY_TEXT_SIZE, entry.label(), labelColor, "l");
                renderer.text(headerFont, valueX, entryBaseline, ENTRY_TEXT_SIZE, entry.value(), valueColor, "r");
                entryBaseline += entryTextHeight + ENTRY_SPACING;
                // Draw health bar under the status line, fill centered horizontally
                float barHeight = HEALTH_BAR_HEIGHT;
                // After the increment entryBaseline is the next row's baseline, so the bar top
                // lands 6 + 2.6 above it, just under the status text.
                float barTopY = entryBaseline - barHeight - 2.6f;
                float fullBarWidth = PANEL_WIDTH - 2 * PANEL_PADDING;
                float barX = x + PANEL_PADDING;
                int barBgColor = modulateColor(HEALTH_BAR_BACKGROUND, alpha);
                renderer.rect(barX, barTopY, fullBarWidth, barHeight, 8.0f, barBgColor);
                // Foreground (current health)
                float health = lastLiving.method_6032();
                float maxHealth = lastLiving.method_6063();
                // The ratio is clamped to 0..1 so the fill never exceeds the track; 15 of 20 gives
                // 0.75.
                float percent = Math.max(0f, Math.min(1f, health / maxHealth));
                float fillWidth = fullBarWidth * percent;
                float centerX = barX + fullBarWidth * 0.5f;
                // The fill shrinks toward the center: 0.75 of a 180-wide track is 135 wide and
                // starts 22.5 past barX.
                float fillX = centerX - fillWidth * 0.5f;
                int fillColor = modulateColor(Color.getRGB(Colors.getClientPrimary(), 1.0), alpha);
                renderer.rect(fillX, barTopY, fillWidth, barHeight, 8.0f, fillColor);
                // Move baseline down to continue after bar
                entryBaseline += barHeight + ENTRY_SPACING;
            }
        }

        draggableManager.endDrag(dragSession);
    }

    private TargetEntry[] buildEntries(class_1309 target, class_1657 player) {
        final String name = target.method_5476().getString();
        // Both sides add method_6096 to method_6032, and only exact equality of the float sums
        // gives "Even".
        final float yourHealth = player.method_6032() + player.method_6096();
        final float targetHealth = target.method_6032() + target.method_6096();
        final String statusText;
        if (yourHealth > targetHealth) {
            statusText = "Winning";
        } else if (yourHealth < targetHealth) {
            statusText = "Losing";
        } else {
            statusText = "Even";
        }
        return new TargetEntry[] {
            new TargetEntry("Name", name),
            new TargetEntry("Status", statusText)
        };
    }

    /**
     * Represents a single target HUD entry row.
     *
     * @param label left-aligned label text
     * @param value right-aligned value text
     */
    @Environment(EnvType.CLIENT)
    private record TargetEntry(String label, String value) {
    }

    /**
     * Like the PingHUDModule version, this is a no-op when unsubscribed and clears the field even
     * if close throws.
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
     * Scales only the top 8-bit channel by factor, truncating, and keeps the other three: a top
     * byte of 0x80 at factor 0.5 becomes 0x40.
     */
    private static int modulateColor(int rgba, float factor) {
        int a = (rgba >>> 24) & 0xFF;
        int r = (rgba >>> 16) & 0xFF;
        int g = (rgba >>> 8) & 0xFF;
        int b = (rgba) & 0xFF;
        a = (int)(a * factor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Uses the same rule as PingHUDModule: blur is off while a menu is open, and otherwise on
     * unless the MenuSettingsModule instance disables HUD blur.
     */
    private boolean shouldRenderBlur() {
        if (MenuManager.isMenuOpen()) {
            return false;
        }
        final MenuSettingsModule menuSettings = MenuSettingsModule.getInstanceIfAvailable();
        return menuSettings == null || menuSettings.isHudBlurEnabled();
    }
}
