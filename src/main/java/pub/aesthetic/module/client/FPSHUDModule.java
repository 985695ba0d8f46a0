/*
 * Draws a small draggable panel with "FPS" on the left and the value of method_47599
 * right-aligned, on a blurred, rounded, bordered background. A render subscription is opened on
 * enable and closed on disable. Each frame, the panel is skipped while field_1724 is null or
 * field_1755 is set to something other than a class_408.
 */
package pub.aesthetic.module.client;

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
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontObject;
import pub.aesthetic.render.text.FontRegistry;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.ui.Colors;
import pub.aesthetic.ui.draggable.DraggableManager;

/**
 * Presents the client frame rate within a compact, draggable HUD label.
 */
@Environment(EnvType.CLIENT)
public final class FPSHUDModule extends pub.aesthetic.module.Module {
	/**
	 * Panel geometry in pixels; the height is derived from the text height rather than stored
	 * here.
	 */
	private static final float PANEL_MARGIN = 12.0f;
	private static final float PANEL_WIDTH = 90.0f;
	private static final float PANEL_PADDING = 12.0f;
	private static final float PANEL_CORNER_RADIUS = 8.0f;
	private static final float PANEL_BORDER_THICKNESS = 1.0f;
	private static final float TEXT_SIZE = 14.0f;

	private static final int PANEL_BACKGROUND_COLOR = Color.getRGB(0x121010, 0.45);
	private static final int LABEL_TEXT_COLOR = Color.getRGB(0xCBD5E1, 0.9);
	private static final float BLUR_STRENGTH = 5.0f;
	private static final String DRAG_HANDLE_ID = "module.fps_hud";

	private AutoCloseable renderSubscription;
	/**
	 * Starting position until the first drag; afterwards it is updated from each drag session.
	 */
	private float panelX = 112.0f;
	private float panelY = 62.0f;

	/**
	 * Standard module constructor wiring metadata and default keybinding.
	 */
	public FPSHUDModule() {
		super(
				"FPS HUD",
				"baltikavisuals:icons/module/fps_hud",
				"Shows your current FPS.",
				ModuleCategory.CLIENT,
				new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
		);
	}

	/**
	 * Registers the render subscriber so the HUD can draw each frame.
	 */
	@Override
	protected void onEnable() {
		// Closes any earlier render subscription so repeated enables do not draw the panel twice.
		unsubscribe();
		renderSubscription = Events.RENDER.subscribe(this::handleRenderEvent, 0);
	}

	/**
	 * Removes the render subscriber on disable.
	 */
	@Override
	protected void onDisable() {
		unsubscribe();
	}

	/**
	 * Handles render events and defers to {@link #renderPanel(RenderEvent)}.
	 */
	private void handleRenderEvent(RenderEvent event) {
		Objects.requireNonNull(event, "event");
		renderPanel(event);
	}

	/**
	 * Draws the panel with a label opposite the FPS value.
	 */
	private void renderPanel(RenderEvent event) {
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 == null) {
			return;
		}

		if (mc.field_1755 != null && !(mc.field_1755 instanceof class_408)) {
			return;
		}

		Renderer2D renderer = event.renderer();
		FontObject headerFont = FontRegistry.INTER_SEMIBOLD;
		FontObject labelFont = FontRegistry.INTER_MEDIUM;

		// Height is the text height of "FPS" plus padding on both sides, for example 24 + 14 = 38
		// when the text measures 14.
		float textHeight = renderer.measureText(headerFont, "FPS", TEXT_SIZE).height;
		float panelHeight = (PANEL_PADDING * 2.0f) + textHeight;

		DraggableManager draggableManager = DraggableManager.getInstance();
		DraggableManager.DragSession dragSession = draggableManager.beginDrag(
			DRAG_HANDLE_ID,
			panelX,
			panelY,
			PANEL_WIDTH,
			panelHeight
		);
		// The drag session may move the panel; its position is saved to the fields before drawing
		// so it persists across frames.
		panelX = dragSession.positionX();
		panelY = dragSession.positionY();

		float panelX = this.panelX;
		float panelY = this.panelY;
		float innerX = panelX + PANEL_BORDER_THICKNESS;
		float innerY = panelY + PANEL_BORDER_THICKNESS;
		float innerWidth = PANEL_WIDTH - (PANEL_BORDER_THICKNESS * 2.0f);
		float innerHeight = panelHeight - (PANEL_BORDER_THICKNESS * 2.0f);
		float innerRadius = Math.max(0.0f, PANEL_CORNER_RADIUS - PANEL_BORDER_THICKNESS);
		// The blur comes first so the semi-transparent fill is drawn over it.
		if (shouldRenderBlur()) {
			renderer.prepareBlur(BLUR_STRENGTH);
			renderer.blur(panelX, panelY, PANEL_WIDTH, panelHeight, PANEL_CORNER_RADIUS, 1.0f);
		}
		renderer.rect(innerX, innerY, innerWidth, innerHeight, innerRadius, PANEL_BACKGROUND_COLOR);
		int borderColor = Color.getRGB(0x514F4D, 0.6f);
		renderer.rectOutline(panelX, panelY, PANEL_WIDTH, panelHeight, PANEL_CORNER_RADIUS, borderColor, PANEL_BORDER_THICKNESS);
		// The value color comes straight from Colors.getClientPrimary at full alpha, without
		// checking MenuSettingsModule.
		int valueColor = Color.getRGB(Colors.getClientPrimary(), 1.0f);

		float textX = panelX + PANEL_PADDING;
		float valueX = panelX + PANEL_WIDTH - PANEL_PADDING;
		// Label and value share one baseline, at 80% of the text height below the top padding.
		float baseline = panelY + PANEL_PADDING + (textHeight * 0.8f);

		renderer.text(labelFont, textX, baseline, TEXT_SIZE, "FPS", LABEL_TEXT_COLOR, "l");
		
		int fpsValue = mc.method_47599();
		String fpsValueStr = String.valueOf(fpsValue);

		renderer.text(headerFont, valueX, baseline, TEXT_SIZE, fpsValueStr, valueColor, "r");

		draggableManager.endDrag(dragSession);
	}

	/**
	 * Releases any active render subscription.
	 */
	private void unsubscribe() {
		if (renderSubscription == null) {
			return;
		}
		// Close failures are ignored so the field is still cleared.
		try {
			renderSubscription.close();
		} catch (Exception ignored) {
		}
		renderSubscription = null;
	}

	/**
	 * No blur while a menu is open; otherwise blur is on unless MenuSettingsModule exists with HUD
	 * blur turned off.
	 */
	private boolean shouldRenderBlur() {
		if (MenuManager.isMenuOpen()) {
			return false;
		}
		MenuSettingsModule menuSettings = MenuSettingsModule.getInstanceIfAvailable();
		return menuSettings == null || menuSettings.isHudBlurEnabled();
	}
}
