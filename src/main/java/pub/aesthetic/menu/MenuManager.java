/*
 * Holds the static open flag of the client menu and drives the menu from the event bus: the six
 * subscribed handlers turn key, button, scroll, cursor-lock and mouse-update events into menu
 * actions and cancel the events they consume. setMenuOpen is the only method that changes the
 * flag; it retargets or snaps the visibility and blur animators, notifies the animations, the
 * panel and the bind popup, and passes cursor handling to the shared input controller. Render and
 * input both map window cursor positions into layout coordinates, scaling to viewport pixels and
 * then undoing the centred menu scale, so clicks land on what was drawn. The bind popup, then the
 * colour picker, get input before the panel.
 */
package pub.aesthetic.menu;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.input.CursorLockEvent;
import pub.aesthetic.event.input.KeyInputEvent;
import pub.aesthetic.event.input.MouseButtonEvent;
import pub.aesthetic.event.input.MouseScrollEvent;
import pub.aesthetic.event.input.MouseUpdateEvent;
import pub.aesthetic.event.render.RenderEvent;
import pub.aesthetic.menu.bind.BindPopupController;
import pub.aesthetic.menu.settings.ColorPickerPopupManager;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.bind.BindingMode;
import pub.aesthetic.module.client.MenuSettingsModule;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontObject;

/**
 * Контроллер клиентского меню, отвечающий за обработку ввода и рендеринг.
 */
@Environment(EnvType.CLIENT)
public final class MenuManager {

    /**
     * A single instance, so the cursor state it records on opening is still there when the
     * matching close runs.
     */
    private static final MenuInputController INPUT_CONTROLLER = new MenuInputController();
    private static final PanelComponent PANEL_COMPONENT = new PanelComponent();
    private static final MenuAnimations ANIMATIONS = MenuAnimations.getInstance();
    /**
     * Blur at a blur factor of 1; a factor of 0.4 gives 10.
     */
    private static final float MAX_BLUR_STRENGTH = 25.0F;
    /**
     * Below this visibility a closing menu is no longer drawn.
     */
    private static final float MIN_RENDER_ALPHA = 0.001F;
    /**
     * With the scale animation on, the menu is drawn at 86% of its smoothed scale when visibility
     * is 0.
     */
    private static final float ANIMATION_MIN_SCALE_RATIO = 0.86F;
    /**
     * Scales within this distance of 1 count as 1, which skips pushScale and the inverse cursor
     * mapping.
     */
    private static final float SCALE_EPSILON = 0.0001F;
    private static final Object EVENT_REGISTRATION_LOCK = new Object();

    /**
     * Volatile so that the unsynchronized checks in registerEventHandlers and the handlers see
     * writes made elsewhere.
     */
    private static volatile boolean menuOpen;
    private static volatile boolean eventsRegistered;

    static {
        menuOpen = false;
        eventsRegistered = false;
    }

    private MenuManager() {
    }

    /**
     * Возвращает {@code true}, если меню отображено пользователю.
     */
    public static boolean isMenuOpen() {
        return menuOpen;
    }

    /**
     * Возвращает {@code true}, когда рендер меню должен выполняться
     * (включая период плавного затухания).
     */
    public static boolean shouldRender() {
        // Stays true after closing until the visibility animator settles, so the fade-out is still
        // drawn.
        return menuOpen || !ANIMATIONS.menuVisibilityAnimator().isSettled();
    }

    /**
     * Возвращает текущий масштаб интерфейса с учётом настроек и анимации.
     */
    public static float getCurrentLayoutScale() {
        MenuSettingsModule animationModule = MenuSettingsModule.getInstanceIfAvailable();
        float visibilityProgress = clamp01(ANIMATIONS.menuVisibilityAnimator().getValue());
        return resolveCurrentScale(visibilityProgress, animationModule);
    }

    /**
     * Регистрирует обработчики событий ввода и рендера один раз.
     */
    public static void registerEventHandlers() {
        // Double-checked locking: the fast path skips the lock once registration is done, and the
        // check inside the lock stops two callers from both subscribing.
        if (eventsRegistered) {
            return;
        }

        synchronized (EVENT_REGISTRATION_LOCK) {
            if (eventsRegistered) {
                return;
            }

            // All six handlers use the same priority value.
            Events.RENDER.subscribe(MenuManager::handleRenderEvent, 1_000_000);
            Events.KEY_INPUT.subscribe(MenuManager::handleKeyInputEvent, 1_000_000);
            Events.MOUSE_BUTTON.subscribe(MenuManager::handleMouseButtonEvent, 1_000_000);
            Events.MOUSE_SCROLL.subscribe(MenuManager::handleMouseScrollEvent, 1_000_000);
            Events.CURSOR_LOCK.subscribe(MenuManager::handleCursorLockEvent, 1_000_000);
            Events.MOUSE_UPDATE.subscribe(MenuManager::handleMouseUpdateEvent, 1_000_000);
            // Set only after all subscriptions, so a caller on the fast path cannot return while
            // registration is still under way.
            eventsRegistered = true;
        }
    }

    /**
     * Returns true when the key event is consumed. Repeat actions and events from another window
     * are ignored.
     */
    private static boolean handleKeyEvent(long windowHandle, int key, int action) {
        if (action != GLFW.GLFW_PRESS && action != GLFW.GLFW_RELEASE) {
            return false;
        }

        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) {
            return false;
        }

        if (client.method_22683().method_4490() != windowHandle) {
            return false;
        }

        // Escape only closes a menu that is open; with the menu closed it falls through to the
        // menu-key check.
        if (key == GLFW.GLFW_KEY_ESCAPE && action == GLFW.GLFW_PRESS && menuOpen) {
            setMenuOpen(false);
            return true;
        }

        MenuSettingsModule module = MenuSettingsModule.getInstanceIfAvailable();
        KeyBinding binding = module == null ? null : module.getKeyBinding();
        // Without the settings module or a binding, the key defaults to right shift in toggle
        // mode; a key code of -1 means the menu is unbound.
        int menuKey = binding == null ? GLFW.GLFW_KEY_RIGHT_SHIFT : binding.getKeyCode();
        if (menuKey == -1) {
            return false;
        }

        if (key != menuKey) {
            return false;
        }

        BindingMode mode = binding == null ? BindingMode.TOGGLE : binding.getMode();

        // In HOLD mode a press opens and a release closes. In TOGGLE mode a press flips the state
        // and a release changes nothing, but it is still consumed by the return below.
        if (action == GLFW.GLFW_PRESS) {
            if (mode == BindingMode.HOLD) {
                setMenuOpen(true);
            } else {
                setMenuOpen(!menuOpen);
            }
        } else if (mode == BindingMode.HOLD) {
            setMenuOpen(false);
        }
        return true;
    }

    /**
     * Nothing happens while the menu is closed. The popups may claim any button, while the panel
     * only gets left, right or middle; those are always consumed while the menu is open, even if
     * the panel does nothing with them.
     */
    private static boolean handleMouseClick(double mouseX, double mouseY, int button) {
        if (!menuOpen) {
            return false;
        }

        double[] adjustedCoordinates = mapToLayoutCoordinates(mouseX, mouseY);
        if (BindPopupController.getInstance().handleMouseClick(adjustedCoordinates[0], adjustedCoordinates[1], button)) {
            return true;
        }

        if (ColorPickerPopupManager.getInstance().handleMouseClick(adjustedCoordinates[0], adjustedCoordinates[1], button)) {
            return true;
        }

        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT && button != GLFW.GLFW_MOUSE_BUTTON_RIGHT && button != GLFW.GLFW_MOUSE_BUTTON_MIDDLE) {
            return false;
        }

        PANEL_COMPONENT.handleMouseClick(adjustedCoordinates[0], adjustedCoordinates[1], button);
        return true;
    }

    /**
     * Popups see the scroll before the window check. A near-zero scroll, or one made while the
     * client is unavailable, is consumed without reaching the panel; a scroll from another window
     * is passed through.
     */
    private static boolean handleMouseScroll(long windowHandle, double cursorX, double cursorY, double horizontal, double vertical) {
        if (!menuOpen) {
            return false;
        }

        double[] adjustedCoordinates = mapToLayoutCoordinates(cursorX, cursorY);
        if (BindPopupController.getInstance().handleMouseScroll(adjustedCoordinates[0], adjustedCoordinates[1], horizontal, vertical)) {
            return true;
        }

        if (ColorPickerPopupManager.getInstance().handleMouseScroll(adjustedCoordinates[0], adjustedCoordinates[1], horizontal, vertical)) {
            return true;
        }

        if (Math.abs(horizontal) <= 1.0E-4 && Math.abs(vertical) <= 1.0E-4) {
            return true;
        }

        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) {
            return true;
        }

        if (client.method_22683().method_4490() != windowHandle) {
            return false;
        }

        PANEL_COMPONENT.handleMouseScroll(adjustedCoordinates[0], adjustedCoordinates[1], horizontal, vertical);
        return true;
    }

    /**
     * Отрисовывает панель меню, если меню открыто или анимируется.
     */
    public static void render(Renderer2D renderer, FontObject font, int viewportWidth, int viewportHeight) {
        if (!shouldRender()) {
            return;
        }

        if (viewportWidth <= 0 || viewportHeight <= 0) {
            return;
        }

        float visibilityProgress = clamp01(ANIMATIONS.menuVisibilityAnimator().getValue());
        // A closing menu whose visibility has almost reached 0 is skipped, even though
        // shouldRender still reports true.
        if (!menuOpen && visibilityProgress <= MIN_RENDER_ALPHA) {
            return;
        }

        MenuSettingsModule animationModule = MenuSettingsModule.getInstanceIfAvailable();
        // With no settings module, fade counts as enabled, the same default used in setMenuOpen.
        boolean fadeEnabled = animationModule == null || animationModule.isOpeningAnimationEnabled(MenuSettingsModule.AnimationTrack.FADE);
        // With fade off the menu is drawn fully opaque for the whole animation, and blur is at
        // full strength.
        float renderAlpha = fadeEnabled ? visibilityProgress : 1.0F;
        if (renderAlpha <= MIN_RENDER_ALPHA && fadeEnabled) {
            return;
        }

        float blurFactor = fadeEnabled ? clamp01(ANIMATIONS.menuBlurAnimator().getValue()) : 1.0F;
        float blurStrength = MAX_BLUR_STRENGTH * blurFactor;
        float effectiveScale = resolveCurrentScale(visibilityProgress, animationModule);

        // These null checks come after the early returns, so a null renderer or font only fails
        // when something would actually be drawn.
        Objects.requireNonNull(renderer, "renderer");
        Objects.requireNonNull(font, "font");
        // Without a client the cursor stays at 0,0.
        double[] cursorX = new double[1];
        double[] cursorY = new double[1];
        class_310 client = class_310.method_1551();
        if (client != null && client.method_22683() != null) {
            long windowHandle = client.method_22683().method_4490();
            GLFW.glfwGetCursorPos(windowHandle, cursorX, cursorY);
            int[] windowWidth = new int[1];
            int[] windowHeight = new int[1];
            GLFW.glfwGetWindowSize(windowHandle, windowWidth, windowHeight);
            // Cursor coordinates are scaled from window size to viewport pixels, so 400 in a
            // 1000-wide window with a 1500-pixel viewport becomes 600; where the two are equal,
            // they stay as they are.
            cursorX[0] *= (double) viewportWidth / Math.max(1, windowWidth[0]);
            cursorY[0] *= (double) viewportHeight / Math.max(1, windowHeight[0]);
        }

        // Blur is prepared before the alpha push and the scale push; the finally blocks below undo
        // the pushes in reverse order.
        renderer.prepareBlur(blurStrength);
        renderer.pushAlpha(renderAlpha);
        try {
            boolean appliedScale = false;
            if (Math.abs(effectiveScale - 1.0F) > SCALE_EPSILON) {
                // The scale is applied around the viewport centre, matching the centre that
                // applyInverseScale uses.
                renderer.pushScale(effectiveScale, viewportWidth * 0.5F, viewportHeight * 0.5F);
                appliedScale = true;
            }
            try {
                // The cursor gets the inverse of the scale just pushed, so hover positions match
                // the scaled drawing.
                double[] layoutCoordinates = applyInverseScale(cursorX[0], cursorY[0], effectiveScale, viewportWidth, viewportHeight);
                BindPopupController.getInstance().updateCursor(layoutCoordinates[0], layoutCoordinates[1]);
                PANEL_COMPONENT.render(renderer, font, viewportWidth, viewportHeight, visibilityProgress, menuOpen, blurFactor, effectiveScale, layoutCoordinates[0], layoutCoordinates[1]);
                // Flushing between the layers draws the panel first, then the colour picker, then
                // the bind popup on top.
                renderer.flush();
                ColorPickerPopupManager.getInstance().render(renderer);
                renderer.flush();
                BindPopupController.getInstance().render(renderer, font, viewportWidth, viewportHeight, blurFactor);
            } finally {
                // Pops only the transform that was pushed, so a scale close to 1 does not leave
                // the stack unbalanced.
                if (appliedScale) {
                    renderer.popTransform();
                }
            }
        } finally {
            renderer.popAlpha();
        }
    }

    private static void handleRenderEvent(RenderEvent event) {
        MenuManager.render(event.renderer(), event.defaultFont(), event.viewportWidth(), event.viewportHeight());
    }

    /**
     * The bind popup gets first claim on keys; only keys it does not take reach the menu-key
     * logic.
     */
    private static void handleKeyInputEvent(KeyInputEvent event) {
        if (BindPopupController.getInstance().handleKeyEvent(event.key(), event.scancode(), event.action(), event.modifiers())) {
            event.cancel();
            return;
        }

        if (MenuManager.handleKeyEvent(event.window(), event.key(), event.action())) {
            event.cancel();
        }
    }

    /**
     * Only presses are handled; releases always pass through.
     */
    private static void handleMouseButtonEvent(MouseButtonEvent event) {
        if (!event.isPress()) {
            return;
        }

        if (MenuManager.handleMouseClick(event.cursorX(), event.cursorY(), event.button())) {
            event.cancel();
        }
    }

    private static void handleMouseScrollEvent(MouseScrollEvent event) {
        if (MenuManager.handleMouseScroll(event.window(), event.cursorX(), event.cursorY(), event.horizontal(), event.vertical())) {
            event.cancel();
        }
    }

    /**
     * While the menu is open, every cursor-lock event is cancelled.
     */
    private static void handleCursorLockEvent(CursorLockEvent event) {
        if (menuOpen) {
            event.cancel();
        }
    }

    /**
     * The bind popup may claim mouse updates; any other update is suppressed while the menu is
     * open.
     */
    private static void handleMouseUpdateEvent(MouseUpdateEvent event) {
        if (BindPopupController.getInstance().handleMouseUpdateEvent(event)) {
            event.cancel();
            return;
        }

        if (menuOpen) {
            event.cancel();
        }
    }

    /**
     * Устанавливает состояние видимости меню.
     */
    public static void setMenuOpen(boolean open) {
        // Setting the current state again does nothing, so animations do not restart and the
        // cursor handling does not run twice.
        if (menuOpen == open) {
            return;
        }

        menuOpen = open;

        float target = open ? 1.0F : 0.0F;
        MenuSettingsModule animationModule = MenuSettingsModule.getInstanceIfAvailable();
        boolean allAnimationsDisabled = areAllOpeningAnimationsDisabled(animationModule);
        boolean fadeEnabled = animationModule == null || animationModule.isOpeningAnimationEnabled(MenuSettingsModule.AnimationTrack.FADE);
        // With every opening track disabled, both animators jump straight to the target. Otherwise
        // visibility animates, and blur animates only when fade is on.
        if (allAnimationsDisabled) {
            ANIMATIONS.menuVisibilityAnimator().snapTo(target);
            ANIMATIONS.menuBlurAnimator().snapTo(target);
        } else {
            ANIMATIONS.menuVisibilityAnimator().setTarget(target);
            if (fadeEnabled) {
                ANIMATIONS.menuBlurAnimator().setTarget(target);
            } else {
                ANIMATIONS.menuBlurAnimator().snapTo(target);
            }
        }
        if (open) {
            ANIMATIONS.handleMenuOpened();
            PANEL_COMPONENT.handleMenuOpened();
        } else {
            ANIMATIONS.handleMenuClosed();
            PANEL_COMPONENT.handleMenuClosed();
            // Closing the menu also shuts the bind popup at once.
            BindPopupController.getInstance().closeImmediately();
        }

        // Cursor handling runs after the animation and panel notifications; the input controller
        // accepts a null client.
        class_310 client = class_310.method_1551();
        if (open) {
            INPUT_CONTROLLER.handleMenuOpening(client);
        } else {
            INPUT_CONTROLLER.handleMenuClosing(client);
        }
    }

    /**
     * Гарантирует отображение курсора, если меню открыто.
     */
    public static void ensureCursorVisible() {
        if (menuOpen) {
            INPUT_CONTROLLER.ensureCursorVisible(class_310.method_1551());
        }
    }

    /**
     * A missing module counts as animations enabled and gives false; true only when every
     * AnimationTrack value is off.
     */
    private static boolean areAllOpeningAnimationsDisabled(MenuSettingsModule animationModule) {
        if (animationModule == null) {
            return false;
        }
        for (MenuSettingsModule.AnimationTrack track : MenuSettingsModule.AnimationTrack.values()) {
            if (animationModule.isOpeningAnimationEnabled(track)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Values at or below 0 give 0 and values at or above 1 give 1; anything in between is returned
     * as it is.
     */
    private static float clamp01(float value) {
        if (value <= 0.0F) {
            return 0.0F;
        }
        if (value >= 1.0F) {
            return 1.0F;
        }
        return value;
    }

    /**
     * Applies the same window-to-viewport scale and inverse menu scale as render, so click
     * positions match what is drawn.
     */
    private static double[] mapToLayoutCoordinates(double mouseX, double mouseY) {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) {
            // Without a client or a usable viewport, the raw window coordinates are returned
            // unscaled.
            return new double[]{mouseX, mouseY};
        }

        int viewportWidth = client.method_22683().method_4489();
        int viewportHeight = client.method_22683().method_4506();
        if (viewportWidth <= 0 || viewportHeight <= 0) {
            return new double[]{mouseX, mouseY};
        }

        int[] windowWidth = new int[1];
        int[] windowHeight = new int[1];
        GLFW.glfwGetWindowSize(client.method_22683().method_4490(), windowWidth, windowHeight);
        // Math.max(1, …) keeps a zero window size from causing a division by zero.
        mouseX *= (double) viewportWidth / Math.max(1, windowWidth[0]);
        mouseY *= (double) viewportHeight / Math.max(1, windowHeight[0]);

        float visibilityProgress = clamp01(ANIMATIONS.menuVisibilityAnimator().getValue());
        MenuSettingsModule animationModule = MenuSettingsModule.getInstanceIfAvailable();
        float effectiveScale = resolveCurrentScale(visibilityProgress, animationModule);
        return applyInverseScale(mouseX, mouseY, effectiveScale, viewportWidth, viewportHeight);
    }

    /**
     * Maps a screen point back through a scale centred on the viewport. For example, a 1000-wide
     * viewport at scale 0.5 maps x = 600 to 500 + 100 / 0.5 = 700.
     */
    private static double[] applyInverseScale(double mouseX, double mouseY, float scale, int viewportWidth, int viewportHeight) {
        if (Math.abs(scale - 1.0F) <= SCALE_EPSILON) {
            return new double[]{mouseX, mouseY};
        }
        double centerX = viewportWidth * 0.5;
        double centerY = viewportHeight * 0.5;
        double adjustedX = centerX + (mouseX - centerX) / scale;
        double adjustedY = centerY + (mouseY - centerY) / scale;
        return new double[]{adjustedX, adjustedY};
    }

    /**
     * The configured scale is first smoothed by animateMenuScale, which is asked to snap whenever
     * the menu is closed. When the SCALE track is on, the result is multiplied by the
     * visibility-based factor; for example, smoothed 1.0 at progress 0.5 gives 0.93.
     */
    private static float resolveCurrentScale(float visibilityProgress, MenuSettingsModule animationModule) {
        float configuredScale = resolveConfiguredScale(animationModule);
        boolean forceSnap = !menuOpen;
        float smoothedScale = ANIMATIONS.animateMenuScale(configuredScale, forceSnap);
        if (!isScaleAnimationEnabled(animationModule)) {
            return smoothedScale;
        }
        return smoothedScale * computeAnimatedScaleMultiplier(visibilityProgress);
    }

    /**
     * With no module the scale is 1; otherwise the module value is cast to float.
     */
    private static float resolveConfiguredScale(MenuSettingsModule animationModule) {
        if (animationModule == null) {
            return 1.0F;
        }
        return (float) animationModule.getMenuScaleValue();
    }

    private static boolean isScaleAnimationEnabled(MenuSettingsModule animationModule) {
        return animationModule == null
                || animationModule.isOpeningAnimationEnabled(MenuSettingsModule.AnimationTrack.SCALE);
    }

    /**
     * Rises linearly from 0.86 at progress 0 to 1 at progress 1; for example, 0.5 gives 0.86 +
     * 0.14 × 0.5 = 0.93.
     */
    private static float computeAnimatedScaleMultiplier(float visibilityProgress) {
        if (visibilityProgress <= 0.0F) {
            return ANIMATION_MIN_SCALE_RATIO;
        }
        if (visibilityProgress >= 1.0F) {
            return 1.0F;
        }
        return ANIMATION_MIN_SCALE_RATIO + (1.0F - ANIMATION_MIN_SCALE_RATIO) * visibilityProgress;
    }
}
