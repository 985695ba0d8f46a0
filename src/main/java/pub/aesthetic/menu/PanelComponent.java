/*
 * Lays out, draws and hit-tests the menu's category panels. render runs every frame. It refreshes
 * each panel's modules, size and clamped scroll, asks the panel animator for each panel's offset
 * and scale, and draws. It also rebuilds the hit list that the next click is tested against.
 * Expanded modules and their cached widgets are kept across frames and across menu close. When any
 * expanded widget reports it is blocking, clicks and scrolls go only to that widget's overlay.
 */
package pub.aesthetic.menu;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.menu.bind.BindPopupController;
import pub.aesthetic.menu.settings.ColorPickerPopupManager;
import pub.aesthetic.menu.settings.ColorSettingWidget;
import pub.aesthetic.menu.settings.ComboSettingWidget;
import pub.aesthetic.menu.settings.CrosshairPatternWidget;
import pub.aesthetic.menu.settings.SelectableSettingWidget;
import pub.aesthetic.menu.settings.SettingWidget;
import pub.aesthetic.menu.settings.SliderSettingWidget;
import pub.aesthetic.menu.settings.SwitchSettingWidget;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.ModuleRegistry;
import pub.aesthetic.module.client.MenuSettingsModule;
import pub.aesthetic.module.client.CrosshairModule;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.ComboSetting;
import pub.aesthetic.module.setting.SelectableSetting;
import pub.aesthetic.module.setting.Setting;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontObject;
import pub.aesthetic.render.text.FontRegistry;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.ui.Colors;

/**
 * The menu body: one panel per module category, side by side across the top of the screen, each
 * listing its category's modules. A left click on a module's row toggles it, a right click opens or
 * closes its settings (one widget per visible setting, below the row) and a middle click opens the
 * bind popup for the module, or on a setting for that setting. A panel taller than the screen
 * scrolls. Panels move in and out through MenuAnimations' panel animator; clicks hit what the last
 * frame drew.
 */
@Environment(EnvType.CLIENT)
public final class PanelComponent {
    /**
     * Wide enough for the crosshair editor's preview and button side by side.
     */
    private static final float MAX_PANEL_WIDTH = 260f;
    private static final float PANEL_GAP = 8f;
    private static final float SCREEN_MARGIN = 16f;
    private static final float PANEL_TOP = 40f;
    private static final float HEADER_HEIGHT = 28f;
    private static final float ROW_HEIGHT = 22f;
    private static final float WIDGET_INSET = 4f;
    private static final float CORNER_RADIUS = 8f;
    private static final float SCROLL_STEP = 24f;
    /**
     * Colour values are packed by Color.getRGB from an RGB value and an alpha fraction; 0.82 keeps
     * the panel translucent over the blur drawn under it.
     */
    private static final int PANEL_BACKGROUND = Color.getRGB(0x121010, 0.82);
    private static final int PANEL_BORDER = Color.getRGB(0x514F4D, 0.8);
    private static final int ROW_TEXT = 0xFFD0D0D0;
    private static final int ROW_HOVER = Color.getRGB(0xFFFFFF, 0.07);

    /**
     * An EnumMap, so panels iterate in category declaration order, the same order render lays them
     * out.
     */
    private final Map<ModuleCategory, Panel> panels = new EnumMap<>(ModuleCategory.class);
    /**
     * Built the first time a module's settings open and kept, so a widget keeps its state.
     */
    private final Map<Module, List<WidgetSlot>> widgets = new HashMap<>();
    /**
     * A HashSet, so overlays draw and blocking widgets are found in no fixed order between
     * modules.
     */
    private final Set<Module> expanded = new HashSet<>();
    /**
     * Rebuilt in draw order on every render. A click goes to the first hit containing it, and no
     * other hit is tried.
     */
    private final List<Hit> hits = new ArrayList<>();

    public boolean handleMouseClick(double x, double y, int button) {
        // While an editor blocks, every click goes to it, even one outside its area, and counts as
        // handled.
        SettingWidget blocking = blockingWidget();
        if (blocking != null) {
            blocking.handleOverlayClick(x, y, button);
            return true;
        }
        for (Hit hit : hits) {
            if (!hit.contains(x, y)) {
                continue;
            }
            // A module row reacts to any button; clickModule decides what each one does.
            if (hit.slot == null) {
                clickModule(hit.module, x, y, button);
                return true;
            }
            if (button == GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
                BindPopupController.getInstance().openForSetting(hit.module, hit.slot.setting, x, y);
                return true;
            }
            // The widget's own answer is returned without trying later hits, so a declined click
            // is not passed on.
            return hit.slot.widget.handleMouseClick(x, y, button);
        }
        return false;
    }

    public boolean handleMouseScroll(double x, double y, double horizontal, double vertical) {
        SettingWidget blocking = blockingWidget();
        if (blocking != null) {
            return blocking.handleOverlayScroll(x, y, horizontal, vertical);
        }
        for (Panel panel : panels.values()) {
            // The panel's unscaled drawn rectangle, from this frame's animation offset.
            if (x >= panel.drawX && x <= panel.drawX + panel.width && y >= panel.drawY && y <= panel.drawY + panel.height) {
                panel.scroll = clampScroll(panel, panel.scroll - (float) vertical * SCROLL_STEP);
                return true;
            }
        }
        return false;
    }

    public void render(Renderer2D renderer, FontObject font, int viewportWidth, int viewportHeight, float visibilityProgress,
            boolean menuOpen, float blurFactor, float effectiveScale, double cursorX, double cursorY) {
        // Panels fill what the configured menu scale shows of the screen in layout units, so a
        // smaller scale leaves room for wider panels. The scale animation does not move them.
        MenuSettingsModule settings = MenuSettingsModule.getInstanceIfAvailable();
        // The setting is clamped to 0.35..1.6, and a missing settings module means scale 1.
        float scale = settings == null ? 1f : Math.max(0.35f, Math.min(1.6f, (float) settings.getMenuScaleValue()));
        float areaWidth = viewportWidth / scale;
        // The layout y that lands on screen y 0 when scaled about the vertical centre. At height
        // 1080: scale 2 gives 540*(1-0.5) = 270, and 540 + 2*(270-540) = 0. Scale 0.5 gives -540,
        // and scale 1 gives 0.
        float areaTop = viewportHeight * 0.5f * (1f - 1f / scale);
        ModuleCategory[] categories = ModuleCategory.values();
        int count = categories.length;
        // An equal share of the area after margins and gaps, capped at MAX_PANEL_WIDTH. For
        // example, at areaWidth 1920 with 5 categories, (1920-32-32)/5 = 371.2 is capped to 260.
        float width = Math.min(MAX_PANEL_WIDTH, (areaWidth - SCREEN_MARGIN * 2f - PANEL_GAP * (count - 1)) / count);
        // Centres the row in the real viewport. Continuing the example: (1920 - (5*260 + 4*8)) / 2
        // = 294.
        float startX = (viewportWidth - (width * count + PANEL_GAP * (count - 1))) * 0.5f;
        // Never less than a header plus one row, even on a very short screen.
        float maxHeight = Math.max(HEADER_HEIGHT + ROW_HEIGHT, viewportHeight / scale - PANEL_TOP - SCREEN_MARGIN);
        List<MenuAnimations.PanelAnimator.PanelLayoutSnapshot> layouts = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Created once and kept, so scroll survives between frames.
            Panel panel = panels.computeIfAbsent(categories[i], Panel::new);
            panel.modules = ModuleRegistry.getByCategory(categories[i]);
            panel.width = width;
            panel.height = Math.min(maxHeight, HEADER_HEIGHT + contentHeight(panel));
            // Re-clamped each frame because collapsing settings or a smaller screen can shrink the
            // maximum.
            panel.scroll = clampScroll(panel, panel.scroll);
            layouts.add(new MenuAnimations.PanelAnimator.PanelLayoutSnapshot(categories[i], startX + i * (width + PANEL_GAP), areaTop + PANEL_TOP, width, panel.height));
        }

        MenuAnimations.PanelAnimator animator = MenuAnimations.getInstance().panels();
        // Must run before computeTransform so every category in this layout has animation state.
        animator.ensureStates(layouts, viewportWidth, viewportHeight);
        // Cleared here so that clicks only hit rectangles that this frame actually draws.
        hits.clear();
        for (MenuAnimations.PanelAnimator.PanelLayoutSnapshot layout : layouts) {
            MenuAnimations.PanelAnimator.PanelTransform transform = animator.computeTransform(layout, menuOpen, visibilityProgress);
            Panel panel = panels.get(layout.category());
            panel.drawX = layout.x() + transform.offsetX();
            panel.drawY = layout.y() + transform.offsetY();
            // A scale within 0.0001 of 1 skips the push and pop entirely.
            boolean scaled = Math.abs(transform.scale() - 1f) > 0.0001f;
            if (scaled) {
                renderer.pushScale(transform.scale(), panel.drawX + panel.width * 0.5f, panel.drawY + panel.height * 0.5f);
            }
            try {
                drawPanel(renderer, font, panel, blurFactor, cursorX, cursorY);
            } finally {
                if (scaled) {
                    renderer.popTransform();
                }
            }
        }
        animator.finalizeFrame();

        // Editors that open over the menu draw last, outside any panel transform.
        for (Module module : expanded) {
            // Never null here: clickModule fills widgets before adding a module to expanded.
            for (WidgetSlot slot : widgets.get(module)) {
                slot.widget.renderOverlay(renderer, 1f, 1f);
            }
        }
    }

    /**
     * Drops last session's rectangles so a click before the first frame hits nothing.
     */
    public void handleMenuOpened() {
        hits.clear();
    }

    /**
     * Open editors drop their unapplied edits and the colour picker closes with the menu.
     */
    public void handleMenuClosed() {
        // Collapses every cached widget, not only expanded ones. The expanded set itself is kept,
        // so settings lists reopen with the menu.
        for (List<WidgetSlot> slots : widgets.values()) {
            for (WidgetSlot slot : slots) {
                slot.widget.collapse();
            }
        }
        ColorPickerPopupManager.getInstance().close();
    }

    private void clickModule(Module module, double x, double y, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            module.setEnabled(!module.isEnabled());
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            // remove returns true only if the module was expanded, which decides between closing
            // and opening.
            if (expanded.remove(module)) {
                widgets.get(module).forEach(slot -> slot.widget.collapse());
            } else {
                // Widgets are built once per module and reused on every later opening.
                widgets.computeIfAbsent(module, PanelComponent::createWidgets);
                expanded.add(module);
            }
        } else {
            BindPopupController.getInstance().openForModule(module, x, y);
        }
    }

    private void drawPanel(Renderer2D renderer, FontObject font, Panel panel, float blurFactor, double cursorX, double cursorY) {
        float x = panel.drawX;
        float y = panel.drawY;
        // Blur first, then the translucent fill, then the border and header line, so each layer
        // draws over the previous one.
        renderer.blur(x, y, panel.width, panel.height, CORNER_RADIUS, blurFactor);
        renderer.rect(x, y, panel.width, panel.height, CORNER_RADIUS, PANEL_BACKGROUND);
        renderer.rectOutline(x, y, panel.width, panel.height, CORNER_RADIUS, PANEL_BORDER, 1f);
        renderer.text(FontRegistry.INTER_SEMIBOLD, x + 10f, y + 18f, 13f, title(panel.category), 0xFFFFFFFF, "l");
        renderer.rect(x, y + HEADER_HEIGHT - 1f, panel.width, 1f, 0f, PANEL_BORDER);

        // Rows and widgets that do not fit wholly inside the panel's body are neither drawn nor hit.
        float top = y + HEADER_HEIGHT;
        float bottom = y + panel.height;
        // Content starts scrolled up by panel.scroll; at scroll 24 the first row sits 24 pixels
        // above the body top and is not drawn.
        float rowY = top - panel.scroll;
        int accent = Colors.getClientPrimary();
        for (Module module : panel.modules) {
            // The 0.5-pixel slack keeps float rounding from hiding a row that sits exactly on an
            // edge.
            if (rowY >= top - 0.5f && rowY + ROW_HEIGHT <= bottom + 0.5f) {
                Hit hit = new Hit(module, null, x, rowY, panel.width, ROW_HEIGHT);
                hits.add(hit);
                if (hit.contains(cursorX, cursorY)) {
                    renderer.rect(x + 4f, rowY + 1f, panel.width - 8f, ROW_HEIGHT - 2f, 5f, ROW_HOVER);
                }
                renderer.text(font, x + 10f, rowY + 15f, 11f, module.getName(), module.isEnabled() ? accent : ROW_TEXT, "l");
                if (!module.getSettings().isEmpty()) {
                    renderer.text(font, x + panel.width - 10f, rowY + 15f, 11f, expanded.contains(module) ? "-" : "+", ROW_TEXT, "r");
                }
            }
            // Advanced even for rows that are not drawn, so everything below keeps its position.
            rowY += ROW_HEIGHT;
            if (!expanded.contains(module)) {
                continue;
            }
            for (WidgetSlot slot : widgets.get(module)) {
                // Hidden settings take no space, the same rule contentHeight uses.
                if (!slot.setting.isVisible()) {
                    continue;
                }
                SettingWidget widget = slot.widget;
                // The widget refreshes its state, lays out at its current position and updates
                // hover before its height is read for this row.
                widget.updateState();
                widget.layout(x + WIDGET_INSET, rowY, panel.width - WIDGET_INSET * 2f);
                widget.updateHoverState(cursorX, cursorY);
                float height = widget.getHeight();
                // A widget only partly inside the body is skipped whole, but rowY still moves past
                // it.
                if (rowY >= top - 0.5f && rowY + height <= bottom + 0.5f) {
                    hits.add(new Hit(module, slot, x + WIDGET_INSET, rowY, panel.width - WIDGET_INSET * 2f, height));
                    widget.render(renderer, 1f, 1f, panel.scroll);
                }
                rowY += height;
            }
        }
    }

    /**
     * Must add the same heights drawPanel advances by; otherwise scroll limits and panel height
     * drift from what is drawn. Widget heights here are the ones from each widget's last layout.
     */
    private float contentHeight(Panel panel) {
        float height = 0f;
        for (Module module : panel.modules) {
            height += ROW_HEIGHT;
            if (expanded.contains(module)) {
                for (WidgetSlot slot : widgets.get(module)) {
                    height += slot.setting.isVisible() ? slot.widget.getHeight() : 0f;
                }
            }
        }
        return height;
    }

    private float clampScroll(Panel panel, float scroll) {
        // For example, content 300 with a 28 header in a 200-tall panel allows scroll 0..128;
        // content that fits allows only 0.
        float max = Math.max(0f, HEADER_HEIGHT + contentHeight(panel) - panel.height);
        return Math.max(0f, Math.min(max, scroll));
    }

    /**
     * Returns the first blocking widget found among expanded modules, or null when none blocks.
     */
    private SettingWidget blockingWidget() {
        for (Module module : expanded) {
            for (WidgetSlot slot : widgets.get(module)) {
                if (slot.widget.isBlockingInteractions()) {
                    return slot.widget;
                }
            }
        }
        return null;
    }

    /**
     * One widget per setting kind; CrosshairModule's pattern is the one input setting and gets the
     * pixel editor. A setting of any other kind gets no widget.
     */
    private static List<WidgetSlot> createWidgets(Module module) {
        List<WidgetSlot> slots = new ArrayList<>();
        for (Setting<?> setting : module.getSettings()) {
            // One case for every setting type, so a new type must be added here too.
            SettingWidget widget = switch (setting.getType()) {
                case SWITCH -> new SwitchSettingWidget((SwitchSetting) setting);
                case SLIDER -> new SliderSettingWidget((SliderSetting) setting);
                case COMBO -> new ComboSettingWidget((ComboSetting) setting);
                case SELECTABLE -> new SelectableSettingWidget((SelectableSetting) setting);
                case COLOR -> new ColorSettingWidget(module, (ColorSetting) setting, ColorPickerPopupManager.getInstance());
                // An INPUT setting on any module other than CrosshairModule yields null and gets
                // no slot below.
                case INPUT -> module instanceof CrosshairModule crosshair ? new CrosshairPatternWidget(crosshair) : null;
            };
            if (widget != null) {
                slots.add(new WidgetSlot(setting, widget));
            }
        }
        return slots;
    }

    private static String title(ModuleCategory category) {
        String name = category.name().toLowerCase(Locale.ROOT);
        // Only the first letter is upper case: a constant FOO_BAR shows as "Foo_bar".
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    @Environment(EnvType.CLIENT)
    private static final class Panel {
        private final ModuleCategory category;
        /**
         * Empty until the first render fills it.
         */
        private List<Module> modules = List.of();
        private float width;
        private float height;
        /**
         * Pixels scrolled past the body top, kept in 0..max by clampScroll.
         */
        private float scroll;
        /**
         * Layout position plus this frame's animation offset; handleMouseScroll tests against it.
         */
        private float drawX;
        private float drawY;

        private Panel(ModuleCategory category) {
            this.category = category;
        }
    }

    @Environment(EnvType.CLIENT)
    private record WidgetSlot(Setting<?> setting, SettingWidget widget) {
    }

    /**
     * A module row (slot null) or a setting widget, where the last frame drew it.
     */
    @Environment(EnvType.CLIENT)
    private record Hit(Module module, WidgetSlot slot, float x, float y, float width, float height) {
        private boolean contains(double mouseX, double mouseY) {
            // The bottom edge is exclusive, so a y on the border between two stacked rows matches
            // only the lower one.
            return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY < y + height;
        }
    }
}
