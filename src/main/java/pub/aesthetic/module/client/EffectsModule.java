/*
 * Draws a HUD list of the local player's status effects, each with a bar of the time left. While
 * enabled it subscribes to RENDER. On each frame queueEffectBar copies the effect list, updates
 * the longest duration seen for each effect, works out each bar's fraction and queues a draw task
 * with OverlayRenderer. That task, drawEffects, lays the panels out down the top right corner.
 * fullDurations is the only state kept between frames, and it is cleared on disable.
 */
package pub.aesthetic.module.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_6880;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.render.RenderEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.render.utils.OverlayRenderer;
import pub.aesthetic.render.utils.PanelRenderer;
import pub.aesthetic.ui.Colors;

@Environment(EnvType.CLIENT)
public final class EffectsModule extends pub.aesthetic.module.Module {
    /**
     * Panels are 110 by 20, stacked 23 apart (height plus gap), and inset 4 from the top and right
     * edges.
     */
    private static final int MARGIN = 4;
    private static final int PANEL_WIDTH = 110;
    private static final int PANEL_HEIGHT = 20;
    private static final int PANEL_GAP = 3;
    private static final int PADDING = 4;
    /**
     * The bar fills the panel's bottom padding, from y + 13 to y + 16 (20 − 4 − 3), and is 102
     * wide (110 − 2·4); the name is drawn at y + 4.
     */
    private static final int BAR_HEIGHT = 3;

    /**
     * These colours are computed once; only the bar colour is read again on every draw.
     */
    private static final int PANEL_COLOR = Color.getRGB(0x121010, 0.6);
    private static final int SHADOW_COLOR = Color.getRGB(0x000000, 0.5);
    private static final int NAME_COLOR = Color.getRGB(0xE2E8F0, 1.0);
    private static final int BAR_BACKGROUND_COLOR = Color.getRGB(0x514F4D, 0.6);

    /**
     * Non-null only while subscribed; unsubscribe resets it to null.
     */
    private AutoCloseable renderSubscription;
    /**
     * The game keeps only the time an effect has left, so the longest time seen for each effect is
     * the full length of its bar.
     */
    private final Map<class_6880<class_1291>, Integer> fullDurations = new HashMap<>();

    /**
     * Only module metadata is passed to the superclass.
     */
    public EffectsModule() {
        super(
                "Effects",
                "baltikavisuals:icons/module/effects",
                "Shows the player's active status effects with the time left.",
                ModuleCategory.CLIENT,
                new KeyBinding()
        );
    }

    /**
     * The overlay queue is emptied after every HUD frame, so the bar is queued again each frame from
     * the RENDER event, which the HUD publishes before it drains the queue.
     */
    @Override
    protected void onEnable() {
        // Drops any earlier subscription first, so enabling twice never leaves two handlers
        // queueing the panels each frame.
        unsubscribe();
        renderSubscription = Events.RENDER.subscribe(this::queueEffectBar, 0);
    }

    @Override
    protected void onDisable() {
        unsubscribe();
        // With the map cleared, a re-enabled module treats each current effect's time left as its
        // full length.
        fullDurations.clear();
    }

    private void queueEffectBar(RenderEvent event) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return;
        }
        // A copy, so the draw task, which runs later when the queue is drained, sees this frame's
        // list even if the game's collection changes.
        List<class_1293> effects = new ArrayList<>(mc.field_1724.method_6026());
        // Forgets effects that ran out, so one given again later starts a new full bar.
        fullDurations.keySet().removeIf(type -> effects.stream().noneMatch(effect -> effect.method_5579().equals(type)));
        // The removal above runs before this return, so effects that all ran out are forgotten
        // even on a frame with nothing to draw.
        if (effects.isEmpty()) {
            return;
        }
        float[] progress = new float[effects.size()];
        for (int i = 0; i < progress.length; i++) {
            class_1293 effect = effects.get(i);
            // merge keeps the larger of the stored and the current time left, so the first frame
            // an effect is seen sets its full length. Example: first seen with 600 left, later
            // with 300 left, gives progress 0.5.
            int full = fullDurations.merge(effect.method_5579(), effect.method_5584(), Math::max);
            // When method_48559 is true the bar is always full; Math.max(1, full) keeps a zero
            // duration from dividing by zero.
            progress[i] = effect.method_48559() ? 1.0f : (float) effect.method_5584() / Math.max(1, full);
        }
        class_327 textRenderer = mc.field_1772;
        // The lambda captures this frame's effects, fractions and text renderer and runs when
        // OverlayRenderer drains its queue.
        OverlayRenderer.addRenderTask(context -> drawEffects(context, textRenderer, effects, progress));
    }

    /**
     * One panel per effect down the top right corner: the effect's name over a bar of the time left.
     */
    private static void drawEffects(class_332 context, class_327 textRenderer, List<class_1293> effects, float[] progress) {
        // Right-aligned: with a context width of 480, x = 480 − 4 − 110 = 366.
        int x = context.method_51421() - MARGIN - PANEL_WIDTH;
        int y = MARGIN;
        int barColor = Color.getRGB(Colors.getClientPrimary(), 1.0f);
        for (int i = 0; i < effects.size(); i++) {
            PanelRenderer.drawPanelWithShadow(context, x, y, PANEL_WIDTH, PANEL_HEIGHT, PANEL_COLOR, SHADOW_COLOR);
            String name = effects.get(i).method_5579().comp_349().method_5560().getString();
            context.method_51433(textRenderer, name, x + PADDING, y + PADDING, NAME_COLOR, true);
            PanelRenderer.drawProgressBar(context, x + PADDING, y + PANEL_HEIGHT - PADDING - BAR_HEIGHT,
                    PANEL_WIDTH - PADDING * 2, BAR_HEIGHT, progress[i], BAR_BACKGROUND_COLOR, barColor);
            // Panel tops fall at y = 4, 27, 50 and so on, one per effect.
            y += PANEL_HEIGHT + PANEL_GAP;
        }
    }

    private void unsubscribe() {
        if (renderSubscription == null) {
            return;
        }
        // Errors from close are swallowed and the field is still cleared, so a failed close never
        // blocks subscribing again.
        try {
            renderSubscription.close();
        } catch (Exception ignored) {
        }
        renderSubscription = null;
    }
}
