/*
 * Draws a draggable HUD panel with one row for each non-empty armour slot and, when their switches
 * are on, the main and off hand. Damageable items show a percentage, a remaining/max count and a
 * bar; other items show "Intact". While the module is enabled, a tick handler records when each
 * slot became non-empty and eases a 0–1 scale over 300 ms. The render handler reads that scale to
 * fade rows in, and skips rows whose scale is still zero. Each frame builds the rows, sizes the
 * panel and may play a throttled warning sound, then draws the blur, background, border and rows
 * between beginDrag and endDrag.
 */
package pub.aesthetic.module.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_408;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.lifecycle.ClientTickEvent;
import pub.aesthetic.event.render.RenderEvent;
import pub.aesthetic.menu.MenuManager;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontObject;
import pub.aesthetic.render.text.FontRegistry;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.ui.Colors;
import pub.aesthetic.ui.draggable.DraggableManager;

/**
 * Displays equipped armour and held item durability as a HUD panel with optional warnings and audio alerts.
 */
@Environment(EnvType.CLIENT)
public final class EquipmentStatusModule extends pub.aesthetic.module.Module {
    /**
     * Key under which DraggableManager tracks this panel's position.
     */
    private static final String DRAG_HANDLE_ID = "module.equipment_status";

    /**
     * Offset used as the starting value of both panelX and panelY until the panel is first
     * dragged.
     */
    private static final float PANEL_MARGIN = 18.0f;
    private static final float PANEL_WIDTH = 210.0f;
    private static final float PANEL_PADDING = 12.0f;
    /**
     * The outline and blur use this radius; the inner fill uses it minus the border thickness, 20
     * - 1.25 = 18.75.
     */
    private static final float PANEL_CORNER_RADIUS = 20.0f;
    private static final float PANEL_BORDER_THICKNESS = 1.25f;
    private static final float ENTRY_TEXT_SIZE = 12.0f;
    private static final float ENTRY_SPACING = 4.0f;
    private static final float BAR_HEIGHT = 4.5f;
    private static final float BAR_TEXT_GAP = 3.0f;
    private static final float BLUR_STRENGTH = 5.0f;
    /**
     * Length of the fade-in in milliseconds; checkEquipmentSlot divides the elapsed time by this
     * value.
     */
    private static final float ANIMATION_DURATION_MS = 300.0f;

    /**
     * Fixed colors for the panel and rows; every row color also has its alpha scaled by the row's
     * animation scale through Color.modulateAlpha.
     */
    private static final int PANEL_BACKGROUND_COLOR = Color.getRGB(0x121010, 0.45f);
    private static final int PANEL_BORDER_COLOR = Color.getRGB(0x514F4D, 0.6f);
    private static final int LABEL_COLOR = Color.getRGB(0xCBD5E1, 0.9f);
    private static final int INTACT_VALUE_COLOR = Color.getRGB(0xA1A1AA, 1.0f);
    /**
     * WARN is used when durability is at or below the threshold, CAUTION when it is below 35% but
     * above the threshold.
     */
    private static final int WARN_VALUE_COLOR = Color.getRGB(0xF87171, 1.0f);
    private static final int CAUTION_VALUE_COLOR = Color.getRGB(0xFB923C, 1.0f);
    private static final int BAR_BACKGROUND_COLOR = Color.getRGB(0x2B2B2F, 0.65f);

    /**
     * Per-row layout limits: at least 6 px between label and value, and the label keeps 45% of the
     * content width when the value is clamped. With 186 px of content that gives 83.7 px for the
     * label and 96.3 px for the value.
     */
    private static final float MIN_TEXT_GAP = 6.0f;
    private static final float MIN_LABEL_WIDTH_RATIO = 0.45f;
    private static final String ELLIPSIS = "...";

    private final SwitchSetting showMainHand = addSetting(new SwitchSetting("Show Main Hand", true));
    private final SwitchSetting showOffHand = addSetting(new SwitchSetting("Show Off Hand", true));
    /**
     * Warning threshold in percent of remaining durability. buildEntry flags an item when its
     * unrounded percent is at or below this value; the formatter shows the value rounded with a
     * percent sign.
     */
    private final SliderSetting warningThreshold = addSetting(new SliderSetting(
        "Warn At (%)",
        1.0,
        50.0,
        15.0,
        1.0,
        value -> String.format(Locale.US, "%d%%", Math.round(value))
    ));
    private final SwitchSetting soundWarning = addSetting(new SwitchSetting("Sound Warning", false));
    /**
     * Minimum time between warning sounds, in seconds; maybePlayWarningSound falls back to 0.5 s
     * when this is zero or less.
     */
    private final SliderSetting soundCooldownSeconds = addSetting(new SliderSetting("Sound Cooldown (s)", 0.5, 10.0, 2.0, 0.5));

    /**
     * Both subscriptions are null until onEnable. The render subscription is closed through
     * AutoCloseable; the tick subscription is released with unsubscribe().
     */
    private AutoCloseable renderSubscription;
    private EventBus.EventSubscription tickSubscription;
    /**
     * Persisted panel position; each frame it is overwritten with the position returned by the
     * drag session.
     */
    private float panelX = PANEL_MARGIN;
    private float panelY = PANEL_MARGIN;
    /**
     * System.nanoTime value from the last time a warning sound was played; used for the cooldown.
     */
    private long lastWarnedAt = 0L;
    
    // Track equipment equip timestamps for animation
    private final Map<String, EquipmentState> equipmentStates = new HashMap<>();

    /**
     * Tracks animation state for each equipment slot.
     */
    @Environment(EnvType.CLIENT)
    private static class EquipmentState {
        /**
         * wasEquipped detects the empty-to-filled edge; equippedAt is the millisecond time of that
         * edge; currentScale runs from 0 to 1 and drives row alpha.
         */
        boolean wasEquipped = false;
        long equippedAt = 0L;
        float currentScale = 0.0f;
    }

    /**
     * Passes the name, icon path, description, CLIENT category and a key binding built from
     * GLFW_KEY_UNKNOWN.
     */
    public EquipmentStatusModule() {
        super(
            "Equipment Status",
            "baltikavisuals:icons/module/equipment_status",
            "Shows armour and held item durability with customisable warnings.",
            ModuleCategory.CLIENT,
            new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }

    /**
     * Subscribes to tick and rendering events while the module is enabled.
     */
    @Override
    protected void onEnable() {
        // Closes any render subscription left over from an earlier enable, so the panel is not
        // drawn twice per frame.
        unsubscribe();

        tickSubscription = Events.CLIENT_TICK.subscribe(this::handleClientTick);
        renderSubscription = Events.RENDER.subscribe(this::handleRender, 0);
    }

    /**
     * Unsubscribes from tick and rendering events when the module deactivates.
     */
    @Override
    protected void onDisable() {
        // Releases the render and tick subscriptions, then drops all slot states so every row
        // fades in again on the next enable.
        unsubscribe();
        unsubscribe(tickSubscription);
        equipmentStates.clear();
    }

    /**
     * Handles client tick to update equipment state timestamps.
     */
    private void handleClientTick(ClientTickEvent event) {
        var client = event.client();
        // Without a client or field_1724, all states are reset, so items replay their fade-in once
        // field_1724 is available again.
        if (client == null || client.field_1724 == null) {
            equipmentStates.clear();
            return;
        }

        updateEquipmentStates(client);
    }

    /**
     * Updates equipment state timestamps when items are equipped or removed.
     */
    private void updateEquipmentStates(class_310 client) {
        // One wall-clock timestamp serves all slots in this tick; it uses the same millisecond
        // clock stored in equippedAt.
        long currentTime = System.currentTimeMillis();

        // Check all equipment slots
        checkEquipmentSlot("helmet", client.field_1724.method_6118(class_1304.field_6169), currentTime);
        checkEquipmentSlot("chestplate", client.field_1724.method_6118(class_1304.field_6174), currentTime);
        checkEquipmentSlot("leggings", client.field_1724.method_6118(class_1304.field_6172), currentTime);
        checkEquipmentSlot("boots", client.field_1724.method_6118(class_1304.field_6166), currentTime);

        // The hand slots are tracked only while their switches are on, matching the rows that
        // buildEntries creates.
        if (Boolean.TRUE.equals(showMainHand.getValue())) {
            checkEquipmentSlot("mainhand", client.field_1724.method_6047(), currentTime);
        }
        if (Boolean.TRUE.equals(showOffHand.getValue())) {
            checkEquipmentSlot("offhand", client.field_1724.method_6079(), currentTime);
        }
    }

    /**
     * Checks if equipment state changed and updates equip timestamp.
     */
    private void checkEquipmentSlot(String slotId, class_1799 stack, long currentTime) {
        // Creates the state on first sight, keyed by the same slot id that getEntryScale looks up
        // when drawing.
        EquipmentState state = equipmentStates.computeIfAbsent(slotId, k -> new EquipmentState());

        // A slot counts as equipped when its stack is non-null and method_7960 returns false;
        // buildEntries uses the same test.
        boolean isEquipped = stack != null && !stack.method_7960();

        // Detect equip event (was not equipped, now is)
        if (isEquipped && !state.wasEquipped) {
            // Records the edge time only on the transition, so a row that stays filled keeps its
            // original start time.
            state.equippedAt = currentTime;
            state.wasEquipped = true;
        } else if (!isEquipped && state.wasEquipped) {
            // Item was unequipped
            state.wasEquipped = false;
            // Resetting the scale makes a later re-equip fade in from zero rather than from full.
            state.currentScale = 0.0f;
        }

        // Calculate current scale based on animation
        if (isEquipped && state.equippedAt > 0) {
            // Example: 150 ms after equipping, progress = 150 / 300 = 0.5, so scale = 1 - 0.5 *
            // 0.5 = 0.75. From 300 ms on, the scale stays at 1.
            float elapsed = currentTime - state.equippedAt;
            float progress = Math.min(1.0f, elapsed / ANIMATION_DURATION_MS);
            // Ease out quadratic
            state.currentScale = 1.0f - (1.0f - progress) * (1.0f - progress);
        } else if (isEquipped) {
            state.currentScale = 1.0f;
        }
    }

    /**
     * Renders the panel each frame when enabled.
     */
    private void handleRender(RenderEvent event) {
        Objects.requireNonNull(event, "event" );
        renderPanel(event);
    }

    /**
     * Draws the equipment status panel with animated equip appearance.
     */
    private void renderPanel(RenderEvent event) {
        // The client comes from class_310.method_1551 rather than from the event; nothing is drawn
        // while field_1724 is null.
        var client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }

        // The panel is drawn only when field_1755 is null or is a class_408.
        if (client.field_1755 != null && !(client.field_1755 instanceof class_408)) {
            return;
        }

        Renderer2D renderer = event.renderer();
        var entryFont = FontRegistry.INTER_MEDIUM;
        var valueFont = FontRegistry.INTER_SEMIBOLD;

        // Row text height is measured once per frame from the sample "Ag" and is reused for both
        // the layout and the panel height.
        float entryHeight = renderer.measureText(entryFont, "Ag", ENTRY_TEXT_SIZE).height;
        List<EquipmentEntry> entries = buildEntries(client);
        // With no rows, the panel skips the drag session, the sound check and all drawing.
        if (entries.isEmpty()) {
            return;
        }
        
        // The height must be known before beginDrag, because it sets the size of the draggable
        // area.
        float panelHeight = computePanelHeight(entries, entryHeight);
        boolean anyWarn = entries.stream().anyMatch(EquipmentEntry::warn);
        // The sound check runs once per frame, before drawing; the cooldown limits how often it
        // actually plays.
        maybePlayWarningSound(anyWarn);

        DraggableManager draggableManager = DraggableManager.getInstance();
        // beginDrag takes the stored position and size and returns the position after any drag in
        // progress. That position is written back to the fields so it persists across frames, and
        // the session is closed by endDrag after drawing.
        DraggableManager.DragSession dragSession = draggableManager.beginDrag(DRAG_HANDLE_ID, panelX, panelY, PANEL_WIDTH, panelHeight);
        panelX = dragSession.positionX();
        panelY = dragSession.positionY();

        float panelX = this.panelX;
        float panelY = this.panelY;
        int themeColor = resolveThemeColor();
        float innerX = panelX + PANEL_BORDER_THICKNESS;
        float innerY = panelY + PANEL_BORDER_THICKNESS;
        float innerWidth = PANEL_WIDTH - (PANEL_BORDER_THICKNESS * 2.0f);
        float innerHeight = panelHeight - (PANEL_BORDER_THICKNESS * 2.0f);
        float innerRadius = Math.max(0.0f, PANEL_CORNER_RADIUS - PANEL_BORDER_THICKNESS);
        // The blur is drawn before the fill, so the semi-transparent background sits over the
        // blurred backdrop.
        if (shouldRenderBlur()) {
            renderer.prepareBlur(BLUR_STRENGTH);
            renderer.blur(panelX, panelY, PANEL_WIDTH, panelHeight, PANEL_CORNER_RADIUS, 1.0f);
        }
        renderer.rect(innerX, innerY, innerWidth, innerHeight, innerRadius, PANEL_BACKGROUND_COLOR);
        renderer.rectOutline(panelX, panelY, PANEL_WIDTH, panelHeight, PANEL_CORNER_RADIUS, PANEL_BORDER_COLOR, PANEL_BORDER_THICKNESS);

        float contentWidth = PANEL_WIDTH - (PANEL_PADDING * 2.0f);
        // With contentWidth = 210 - 24 = 186: minLabelWidth = min(83.7, 180) = 83.7 and
        // maxValueWidth = 186 - 83.7 - 6 = 96.3.
        float minLabelWidth = Math.min(contentWidth * MIN_LABEL_WIDTH_RATIO, Math.max(0.0f, contentWidth - MIN_TEXT_GAP));
        float maxValueWidth = Math.max(0.0f, contentWidth - minLabelWidth - MIN_TEXT_GAP);
        
        // Labels are left-aligned at the left padding and values right-aligned ("r") at the right
        // padding, so both share one row.
        float labelX = panelX + PANEL_PADDING;
        float valueX = panelX + PANEL_WIDTH - PANEL_PADDING;
        float currentY = panelY + PANEL_PADDING;

        for (EquipmentEntry entry : entries) {
            float scale = getEntryScale(entry.slotId());
            // computePanelHeight skips the same zero-scale rows, so the panel height matches what
            // is drawn.
            if (scale <= 0.0f) continue; // Skip entries that haven't animated in yet

            // The baseline is placed at 80% of the row height below the row's top.
            float textBaseline = currentY + (entryHeight * 0.8f);

            // The value is clamped first; the label then gets whatever width remains, contentWidth
            // - valueWidth - 6.
            String valueText = clampText(valueFont, renderer, entry.valueText(), ENTRY_TEXT_SIZE, maxValueWidth);
            float valueWidth = measureTextWidth(valueFont, renderer, valueText, ENTRY_TEXT_SIZE);
            float labelMaxWidth = Math.max(0.0f, contentWidth - valueWidth - MIN_TEXT_GAP);
            String labelText = clampText(entryFont, renderer, entry.primaryText(), ENTRY_TEXT_SIZE, labelMaxWidth);
            
            int labelColorWithAlpha = Color.modulateAlpha(LABEL_COLOR, scale);
            renderer.text(entryFont, labelX, textBaseline, ENTRY_TEXT_SIZE, labelText, labelColorWithAlpha, "l");
            
            int valueColor = resolveValueColor(entry, themeColor);
            int valueColorWithAlpha = Color.modulateAlpha(valueColor, scale);
            renderer.text(valueFont, valueX, textBaseline, ENTRY_TEXT_SIZE, valueText, valueColorWithAlpha, "r");
            currentY += entryHeight;

            if (entry.showBar()) {
                float barY = currentY + BAR_TEXT_GAP;
                float barWidth = contentWidth;
                float barX = panelX + PANEL_PADDING;
                
                int barBgColorWithAlpha = Color.modulateAlpha(BAR_BACKGROUND_COLOR, scale);
                renderer.rect(barX, barY, barWidth, BAR_HEIGHT, BAR_HEIGHT / 2.0f, barBgColorWithAlpha);
                // The fill is the bar width scaled by the percent, kept between 0 and the full
                // width. Example: 0.148 × 186 ≈ 27.5 px.
                float filledWidth = Math.max(0.0f, Math.min(barWidth, barWidth * entry.percent()));
                if (filledWidth > 0.0f) {
                    // Same priority as resolveValueColor: red when warning, orange below 35%,
                    // otherwise the theme color.
                    int fillColor = entry.warn() ? WARN_VALUE_COLOR : themeColor;
                    if (!entry.warn() && entry.percent() < 0.35f) {
                        fillColor = CAUTION_VALUE_COLOR;
                    }
                    int fillColorWithAlpha = Color.modulateAlpha(fillColor, scale);
                    renderer.rect(barX, barY, filledWidth, BAR_HEIGHT, BAR_HEIGHT / 2.0f, fillColorWithAlpha);
                }
                currentY = barY + BAR_HEIGHT;
            }

            currentY += ENTRY_SPACING;
        }

        // Closes the session opened before drawing; it is reached only on paths that opened one.
        draggableManager.endDrag(dragSession);
    }

    /**
     * Gets the animation scale for a specific equipment slot.
     */
    private float getEntryScale(String slotId) {
        // A slot with no state yet, for example before the first tick, is drawn at full scale.
        EquipmentState state = equipmentStates.get(slotId);
        if (state == null) return 1.0f;
        return state.currentScale;
    }

    /**
     * Builds render entries for the panel.
     */
    private List<EquipmentEntry> buildEntries(class_310 client) {
        // Capacity 6 covers the four armour slots plus both hands; rows appear in this fixed
        // order.
        List<EquipmentEntry> entries = new ArrayList<>(6);
        double warnAt = warningThreshold.getValue();

        // Check all equipment slots
        class_1799 helmet = client.field_1724.method_6118(class_1304.field_6169);
        if (helmet != null && !helmet.method_7960()) {
            entries.add(buildEntry("helmet", "Helmet", helmet, warnAt));
        }
        
        class_1799 chestplate = client.field_1724.method_6118(class_1304.field_6174);
        if (chestplate != null && !chestplate.method_7960()) {
            entries.add(buildEntry("chestplate", "Chestplate", chestplate, warnAt));
        }
        
        class_1799 leggings = client.field_1724.method_6118(class_1304.field_6172);
        if (leggings != null && !leggings.method_7960()) {
            entries.add(buildEntry("leggings", "Leggings", leggings, warnAt));
        }
        
        class_1799 boots = client.field_1724.method_6118(class_1304.field_6166);
        if (boots != null && !boots.method_7960()) {
            entries.add(buildEntry("boots", "Boots", boots, warnAt));
        }

        if (Boolean.TRUE.equals(showMainHand.getValue())) {
            class_1799 mainHand = client.field_1724.method_6047();
            if (mainHand != null && !mainHand.method_7960()) {
                entries.add(buildEntry("mainhand", "Main Hand", mainHand, warnAt));
            }
        }

        if (Boolean.TRUE.equals(showOffHand.getValue())) {
            class_1799 offHand = client.field_1724.method_6079();
            if (offHand != null && !offHand.method_7960()) {
                entries.add(buildEntry("offhand", "Off Hand", offHand, warnAt));
            }
        }

        return entries;
    }

    /**
     * Builds a single equipment entry.
     */
    private EquipmentEntry buildEntry(String slotId, String label, class_1799 stack, double warnAt) {
        // Returns null for an empty stack; buildEntries checks for this before calling, so it
        // never adds null.
        if (stack == null || stack.method_7960()) {
            return null;
        }

        String itemName = stack.method_7964().getString();
        boolean damageable = stack.method_7963();

        // Only damageable stacks with a positive method_7936 get a bar and a percentage; all
        // others fall through to "Intact".
        if (damageable && stack.method_7936() > 0) {
            int maxDamage = stack.method_7936();
            int remaining = maxDamage - stack.method_7919();
            // remaining is kept within 0 to maxDamage, even if method_7919 is negative or exceeds
            // the maximum.
            remaining = Math.max(0, Math.min(remaining, maxDamage));
            float percent = maxDamage == 0 ? 0.0f : (float) remaining / maxDamage;
            percent = Math.max(0.0f, Math.min(1.0f, percent));
            // Example: max 250, damage 213 → remaining 37, percent 0.148, shown as "15% (37/250)".
            String valueText = String.format(Locale.US, "%d%% (%d/%d)", Math.round(percent * 100.0f), remaining, maxDamage);
            // The comparison uses the unrounded percent: 14.8 ≤ 15 warns, while an item shown as
            // "15%" at 15.2 does not.
            boolean warn = (percent * 100.0f) <= warnAt;
            return new EquipmentEntry(slotId, label + " \u00b7 " + itemName, valueText, percent, true, warn);
        }

        // A non-damageable item has no bar and never warns, and its value is drawn in
        // INTACT_VALUE_COLOR.
        return new EquipmentEntry(slotId, label + " \u00b7 " + itemName, "Intact", 0.0f, false, false);
    }

    /**
     * Plays an audio warning if enabled and cooldown expired.
     */
    private void maybePlayWarningSound( boolean anyWarn) {
        if (!anyWarn) {
            return;
        }
        if (!Boolean.TRUE.equals(soundWarning.getValue())) {
            return;
        }
        class_310 client = class_310.method_1551();
        if (client == null || client.method_1483() == null) {
            return;
        }

        double cooldownSeconds = soundCooldownSeconds.getValue();
        if (cooldownSeconds <= 0.0) {
            cooldownSeconds = 0.5;
        }
        long now = System.nanoTime();
        // Example: 2.0 s becomes 2,000,000,000 ns.
        long cooldownNanos = (long) (cooldownSeconds * 1_000_000_000.0);
        if (now - lastWarnedAt < cooldownNanos) {
            return;
        }

        class_1109 soundInstance = class_1109.method_4757(class_3417.field_14793.comp_349(), 1.0f, 1.4f);
        client.method_1483().method_4873(soundInstance);
        // The timestamp is updated only after a sound is played, so checks skipped by the cooldown
        // do not extend it.
        lastWarnedAt = now;
    }

    /**
     * Measures the width of a string using the supplied font and Renderer2D.
     */
    float measureTextWidth(FontObject font, Renderer2D renderer, String text, float size) {
        // A null string is measured as an empty string.
        return renderer.measureText(font, text == null ? "" : text, size).width;
    }

    /**
     * Clamps the supplied text to fit within a desired pixel width, appending ellipsis when necessary.
     */
    private String clampText(FontObject font, Renderer2D renderer, String text, float size, float maxWidth) {
        // Return rules: null or empty text gives an empty string; a width of zero or less gives an
        // empty string; text that fits is returned unchanged; and if even the ellipsis is too
        // wide, an empty string is returned.
        String content = text == null ? "" : text;
        if (content.isEmpty()) {
            return content;
        }
        if (maxWidth <= 0.0f) {
            return "";
        }
        if (measureTextWidth(font, renderer, content, size) <= maxWidth) {
            return content;
        }

        float ellipsisWidth = measureTextWidth(font, renderer, ELLIPSIS, size);
        if (ellipsisWidth > maxWidth) {
            return "";
        }

        // Cuts are counted in code points, so a surrogate pair is never split.
        int totalCodePoints = content.codePointCount(0, content.length());
        // Tries the longest prefix first, one code point shorter each step, measuring each
        // candidate. The cost therefore grows with text length.
        for (int remaining = totalCodePoints - 1; remaining >= 0; remaining--) {
            int endIndex = content.offsetByCodePoints(0, remaining);
            // Trailing whitespace is stripped before the ellipsis is added, so "Iron " becomes
            // "Iron...".
            String candidateBase = content.substring(0, endIndex).stripTrailing();
            String candidate = candidateBase.isEmpty() ? ELLIPSIS : candidateBase + ELLIPSIS;
            if (measureTextWidth(font, renderer, candidate, size) <= maxWidth) {
                return candidate;
            }
        }
        return ELLIPSIS;
    }

    /**
     * Example with a row height of 14 and two visible rows, one with a bar: 24 + (14 + 7.5 + 4) +
     * (14 + 4) - 4 = 63.5.
     */
    private float computePanelHeight(List<EquipmentEntry> entries, float entryHeight) {
        float height = PANEL_PADDING * 2.0f;
        for (EquipmentEntry entry : entries) {
            float scale = getEntryScale(entry.slotId());
            if (scale <= 0.0f) continue;
            
            height += entryHeight;
            if (entry.showBar()) {
                height += BAR_TEXT_GAP + BAR_HEIGHT;
            }
            height += ENTRY_SPACING;
        }
        // Removes the spacing added after the last row, so the bottom padding matches the top.
        if (!entries.isEmpty()) {
            height -= ENTRY_SPACING;
        }
        return height;
    }

    /**
     * Uses MenuSettingsModule's primary color when that module is available; otherwise uses
     * Colors.getClientPrimary at full alpha.
     */
    private int resolveThemeColor() {
        MenuSettingsModule menuSettings = MenuSettingsModule.getInstanceIfAvailable();
        if (menuSettings != null) {
            return menuSettings.getClientPrimaryColor();
        }
        return Color.getRGB(Colors.getClientPrimary(), 1.0f);
    }

    /**
     * Color priority: "Intact" rows are grey, then warning red, then orange below 35%, then the
     * theme color.
     */
    private int resolveValueColor(EquipmentEntry entry, int themeColor) {
        if (!entry.showBar()) {
            return INTACT_VALUE_COLOR;
        }
        if (entry.warn()) {
            return WARN_VALUE_COLOR;
        }
        if (entry.percent() < 0.35f) {
            return CAUTION_VALUE_COLOR;
        }
        return themeColor;
    }

    private void unsubscribe( EventBus.EventSubscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Releases the active render subscription if present.
     */
    private void unsubscribe() {
        if (renderSubscription == null) {
            return;
        }
        // Exceptions from close are ignored, so disabling still completes and the field is always
        // cleared.
        try {
            renderSubscription.close();
        } catch (Exception ignored) {
        }
        renderSubscription = null;
    }

    /**
     * Indicates whether backgrounds should render with background blur.
     */
    private boolean shouldRenderBlur() {
        // No blur while MenuManager reports a menu open. Otherwise blur is on, unless
        // MenuSettingsModule exists and has HUD blur turned off.
        if (MenuManager.isMenuOpen()) {
            return false;
        }
        MenuSettingsModule menuSettings = MenuSettingsModule.getInstanceIfAvailable();
        return menuSettings == null || menuSettings.isHudBlurEnabled();
    }

    /**
     * Rendering description for a single equipment slot entry.
     */
    @Environment(EnvType.CLIENT)
    private record EquipmentEntry(
        String slotId,
        String primaryText,
        String valueText,
        float percent,
        boolean showBar,
        boolean warn
    ) {
    }
}
