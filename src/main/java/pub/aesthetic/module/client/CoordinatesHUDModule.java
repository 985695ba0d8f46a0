/*
 * Draws a movable, optionally blurred rounded panel that lists position values read from
 * mc.field_1724, plus a compass facing, a dimension name and the local clock time when their
 * switch settings are on. Enabling subscribes handleRenderEvent to Events.RENDER, and disabling
 * closes that subscription, so the panel is drawn only while the module is enabled. On each render
 * the entries are rebuilt and the panel height is sized from their count. DraggableManager then
 * adjusts the position between beginDrag and endDrag, and the result is kept in panelX and panelY
 * for the next frame.
 */
package pub.aesthetic.module.client;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_408;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.render.RenderEvent;
import pub.aesthetic.menu.MenuManager;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.SwitchSetting;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontObject;
import pub.aesthetic.render.text.FontRegistry;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.ui.draggable.DraggableManager;

@Environment(EnvType.CLIENT)
public final class CoordinatesHUDModule extends Module {
    /**
     * The outline is drawn on the outer rectangle, and the fill is inset by PANEL_BORDER_THICKNESS
     * on every side.
     */
    private static final float PANEL_MARGIN = 12f;
    private static final float PANEL_WIDTH = 180f;
    private static final float PANEL_PADDING = 10f;
    private static final float PANEL_CORNER_RADIUS = 8f;
    private static final float PANEL_BORDER_THICKNESS = 1f;
    private static final float ENTRY_TEXT_SIZE = 12f;
    private static final float ENTRY_SPACING = 2f;
    private static final int PANEL_BACKGROUND_COLOR = Color.getRGB(0x121010, 0.45);
    private static final int LABEL_TEXT_COLOR = Color.getRGB(0xCBD5E1, 0.9);
    private static final float BLUR_STRENGTH = 5.0f;
    /**
     * Keeps one decimal place, so 64.27 formats as 64.3.
     */
    private static final DecimalFormat COORDS_FORMAT = new DecimalFormat("0.0");
    private static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm:ss");
    
    /**
     * Identifier passed to beginDrag so the drag manager can tell this panel apart.
     */
    private static final String DRAG_HANDLE_ID = "module.coordinates_hud";

    private final SwitchSetting showRealTime = addSetting(new SwitchSetting("Show Real Time", true));
    private final SwitchSetting showDirection = addSetting(new SwitchSetting("Show Direction", true));
    private final SwitchSetting showDimension = addSetting(new SwitchSetting("Show Dimension", true));

    /**
     * Handle returned by Events.RENDER.subscribe; it is null whenever no handler is registered.
     */
    private AutoCloseable renderSubscription;
    /**
     * Starts at the margin and is overwritten every frame with the position the drag session
     * returns.
     */
    private float panelX = PANEL_MARGIN;
    private float panelY = PANEL_MARGIN;

    public CoordinatesHUDModule() {
        super("Coordinates HUD", "baltikavisuals:icons/module/coordinates_hud",
            "Shows your coordinates, direction and current time.", ModuleCategory.CLIENT,
            new KeyBinding(GLFW.GLFW_KEY_UNKNOWN));
    }

    @Override
    protected void onEnable() {
        // Closing any earlier subscription first means enabling twice cannot leave two handlers
        // registered.
        unsubscribe();
        renderSubscription = Events.RENDER.subscribe(this::handleRenderEvent, 0);
    }

    @Override
    protected void onDisable() {
        unsubscribe();
    }

    private void handleRenderEvent(RenderEvent event) {
        Objects.requireNonNull(event, "event");
        renderPanel(event);
    }

    private void renderPanel(RenderEvent event) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn while mc.field_1724 is null, and this guard also protects buildEntries,
        // which dereferences it.
        if (mc.field_1724 == null) {
            return;
        }
        // Draws only when mc.field_1755 is null or is a class_408; any other value hides the panel
        // for that frame.
        if (mc.field_1755 != null && !(mc.field_1755 instanceof class_408)) {
            return;
        }

        Renderer2D renderer = event.renderer();
        FontObject headerFont = FontRegistry.INTER_SEMIBOLD;
        FontObject entryFont = FontRegistry.INTER_MEDIUM;

        // One line height, measured once on "Ag", is used for every row.
        float entryHeight = renderer.measureText(entryFont, "Ag", ENTRY_TEXT_SIZE).height;
        InfoEntry[] entries = buildEntries(mc);

        // XYZ is always added, so entries.length is at least 1 and the spacing term is never
        // negative. For example, four entries with a measured height of 14 give 14*4 + 2*3 = 62,
        // so the panel is 82 tall.
        float contentHeight = entryHeight * entries.length + (ENTRY_SPACING * (entries.length - 1));
        float panelHeight = PANEL_PADDING * 2 + contentHeight;

        DraggableManager draggableManager = DraggableManager.getInstance();
        // beginDrag takes the stored position and the current size and returns the position to
        // draw at. endDrag must be called with the same session once drawing is done.
        DraggableManager.DragSession dragSession = draggableManager.beginDrag(
            DRAG_HANDLE_ID, 
            panelX, 
            panelY, 
            PANEL_WIDTH, 
            panelHeight
        );
        
        panelX = dragSession.positionX();
        panelY = dragSession.positionY();

        // These locals shadow the fields, so the rest of the method draws at the position just
        // taken from the session.
        float panelX = this.panelX;
        float panelY = this.panelY;
        
        MenuSettingsModule menuSettings = MenuSettingsModule.getInstanceIfAvailable();
        // A fixed fallback color is used when MenuSettingsModule has no instance available.
        int clientPrimary = menuSettings != null ? menuSettings.getClientPrimaryColor() : Color.getRGB(0x00FF00, 1.0);

        // The fill sits inside the outline, and its corner radius shrinks by the same amount (8 -
        // 1 = 7), clamped so it never goes below 0.
        float innerX = panelX + PANEL_BORDER_THICKNESS;
        float innerY = panelY + PANEL_BORDER_THICKNESS;
        float innerWidth = PANEL_WIDTH - PANEL_BORDER_THICKNESS * 2f;
        float innerHeight = panelHeight - PANEL_BORDER_THICKNESS * 2f;
        float innerRadius = Math.max(0f, PANEL_CORNER_RADIUS - PANEL_BORDER_THICKNESS);
        
        // Blur is drawn first so the translucent fill and the outline are layered on top of it.
        if (shouldRenderBlur()) {
            renderer.prepareBlur(BLUR_STRENGTH);
            renderer.blur(panelX, panelY, PANEL_WIDTH, panelHeight, PANEL_CORNER_RADIUS, 1.0f);
        }
        renderer.rect(innerX, innerY, innerWidth, innerHeight, innerRadius, PANEL_BACKGROUND_COLOR);
        int borderColor = Color.getRGB(0x514F4D, 0.6f);
        renderer.rectOutline(panelX, panelY, PANEL_WIDTH, panelHeight, PANEL_CORNER_RADIUS, borderColor, PANEL_BORDER_THICKNESS);
        
        int labelColor = LABEL_TEXT_COLOR;
        int valueColor = Color.getRGB(clientPrimary, 1.0);
        float textX = panelX + PANEL_PADDING;
        float valueX = panelX + PANEL_WIDTH - PANEL_PADDING;
        // The first baseline sits 0.8 of a line below the top padding, and each row then moves
        // down by line height plus ENTRY_SPACING. Labels are left-aligned at the left padding and
        // values right-aligned at the right padding.
        float entryBaseline = panelY + PANEL_PADDING + entryHeight * 0.8f;

        for (InfoEntry entry : entries) {
            renderer.text(entryFont, textX, entryBaseline, ENTRY_TEXT_SIZE, entry.label(), labelColor, "l");
            renderer.text(headerFont, valueX, entryBaseline, ENTRY_TEXT_SIZE, entry.value(), valueColor, "r");
            entryBaseline += entryHeight + ENTRY_SPACING;
        }
        
        draggableManager.endDrag(dragSession);
    }

    private InfoEntry[] buildEntries(class_310 mc) {
        double x = mc.field_1724.method_23317();
        double y = mc.field_1724.method_23318();
        double z = mc.field_1724.method_23321();
        
        String coords = COORDS_FORMAT.format(x) + ", " + 
                       COORDS_FORMAT.format(y) + ", " + 
                       COORDS_FORMAT.format(z);

        // Rows always appear in the order XYZ, Facing, Dimension, Time, with the disabled ones
        // left out.
        List<InfoEntry> entries = new ArrayList<>();
        entries.add(new InfoEntry("XYZ", coords));
        
        if (showDirection.getValue()) {
            String direction = getDirection(mc.field_1724.method_36454());
            entries.add(new InfoEntry("Facing", direction));
        }
        
        if (showDimension.getValue()) {
            String dimension = getDimensionName(mc);
            entries.add(new InfoEntry("Dimension", dimension));
        }

        if (showRealTime.getValue()) {
            // Uses the system default time zone, because LocalDateTime.now() takes no zone
            // argument.
            String time = LocalDateTime.now().format(TIME_FORMATTER);
            entries.add(new InfoEntry("Time", time));
        }

        return entries.toArray(new InfoEntry[0]);
    }

    // Yaw 0 faces south and increases clockwise (90 = west, 180 = north, 270 = east).
    private String getDirection(float yaw) {
        // Java's % keeps the sign of the dividend, so -90 % 360 is -90. Adding 360 turns it into
        // 270, which falls in the East sector.
        yaw = yaw % 360;
        if (yaw < 0) {
            yaw += 360;
        }

        // Each 45-degree sector is centred on its direction, and South wraps across 0, covering
        // 337.5 up to 22.5.
        if (yaw >= 337.5 || yaw < 22.5) return "South";
        if (yaw >= 22.5 && yaw < 67.5) return "South-West";
        if (yaw >= 67.5 && yaw < 112.5) return "West";
        if (yaw >= 112.5 && yaw < 157.5) return "North-West";
        if (yaw >= 157.5 && yaw < 202.5) return "North";
        if (yaw >= 202.5 && yaw < 247.5) return "North-East";
        if (yaw >= 247.5 && yaw < 292.5) return "East";
        if (yaw >= 292.5 && yaw < 337.5) return "South-East";

        // Reached only for a NaN yaw, since every comparison with NaN is false.
        return "Unknown";
    }

    private String getDimensionName(class_310 mc) {
        if (mc.field_1687 == null) {
            return "Unknown";
        }
        
        String dimensionKey = mc.field_1687.method_27983().method_29177().toString();
        
        return switch (dimensionKey) {
            case "minecraft:overworld" -> "Overworld";
            case "minecraft:the_nether" -> "Nether";
            case "minecraft:the_end" -> "The End";
            // Other keys have every "minecraft:" and every underscore replaced, so
            // "mymod:deep_void" becomes "mymod:deep void".
            default -> dimensionKey.replace("minecraft:", "").replace("_", " ");
        };
    }

    private void unsubscribe() {
        if (renderSubscription == null) {
            return;
        }
        // Any exception from close is swallowed and the field is cleared either way, so calling
        // this again is harmless.
        try {
            renderSubscription.close();
        } catch (Exception ignored) {
        }
        renderSubscription = null;
    }
    
    private boolean shouldRenderBlur() {
        // Blur is off whenever MenuManager reports an open menu. Otherwise it is on unless a
        // MenuSettingsModule instance exists and has HUD blur disabled.
        if (MenuManager.isMenuOpen()) {
            return false;
        }
        MenuSettingsModule menuSettings = MenuSettingsModule.getInstanceIfAvailable();
        return menuSettings == null || menuSettings.isHudBlurEnabled();
    }

    /**
     * Holds one row: the left-hand label and the right-hand value text.
     */
    @Environment(EnvType.CLIENT)
    private record InfoEntry(String label, String value) {
    }
}
