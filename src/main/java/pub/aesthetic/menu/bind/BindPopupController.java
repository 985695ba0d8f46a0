/*
 * A single shared popup that waits for one key press and turns it into a binding. open records the
 * target module, an optional setting, the starting mode and a position from the positioner. A
 * non-null module is the only open flag, so closeImmediately clears it and every handler then
 * returns false. While it is open, handleKeyEvent passes the first press to bind. bind either
 * writes the module's KeyBinding or updates or registers a SettingBinding through BindingManager.
 * Mouse clicks only switch the mode or dismiss the popup. Feed updateCursor every frame, because
 * the hover shading in render depends on it.
 */
package pub.aesthetic.menu.bind;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.input.MouseUpdateEvent;
import pub.aesthetic.menu.popup.PopupPositioner;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.bind.BindingManager;
import pub.aesthetic.module.bind.BindingMode;
import pub.aesthetic.module.bind.SettingBinding;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.Setting;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontObject;
import pub.aesthetic.render.text.FontRegistry;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.ui.Colors;

/**
 * The popup that binds the next key pressed: to a module (its KeyBinding) or to a setting (a
 * SettingBinding that sets the value the setting has now). Its two buttons pick TOGGLE or HOLD.
 * Escape, a click outside or the menu closing cancels it. While it listens it takes every key and
 * mouse update.
 */
@Environment(EnvType.CLIENT)
public final class BindPopupController {
    /**
     * Every caller shares this one instance, so opening the popup again replaces the previous
     * target and mode.
     */
    private static final BindPopupController INSTANCE = new BindPopupController();

    private static final float WIDTH = 220f;
    private static final float HEIGHT = 96f;
    private static final float BUTTON_WIDTH = 92f;
    private static final float BUTTON_HEIGHT = 24f;
    private static final float PADDING = 12f;
    /**
     * Keeps the popup 16 units from the screen edges and places it 8 units right of and below the
     * anchor.
     */
    private static final PopupPositioner POSITIONER = new PopupPositioner(16f, 8f, 8f);

    /**
     * Non-null exactly while the popup is open, because isOpen reads only this field; setting and
     * mode have meaning only while it is set.
     */
    private Module module;
    /**
     * Null when the popup binds the module itself. Non-null selects the setting path in bind and
     * the longer title in render.
     */
    private Setting<?> setting;
    private BindingMode mode = BindingMode.TOGGLE;
    private float x;
    private float y;
    /**
     * NaN until the first updateCursor call. Every comparison with NaN is false, so no button
     * shows as hovered before then.
     */
    private double cursorX = Double.NaN;
    private double cursorY = Double.NaN;

    private BindPopupController() {
    }

    public static BindPopupController getInstance() {
        return INSTANCE;
    }

    /**
     * Listens for a key for the module's own bind, starting from its current mode.
     */
    public void openForModule(Module target, double anchorX, double anchorY) {
        // Starts on the mode the module's key binding has now, so pressing a key without touching
        // the buttons keeps that mode.
        open(target, null, target.getKeyBinding().getMode(), anchorX, anchorY);
    }

    /**
     * Listens for a key for a setting bind; an existing bind of the setting is changed, not doubled.
     */
    public void openForSetting(Module target, Setting<?> targetSetting, double anchorX, double anchorY) {
        // With no existing binding for this setting the popup starts on TOGGLE; otherwise it
        // starts on that binding's mode.
        SettingBinding existing = findBinding(target, targetSetting);
        open(target, targetSetting, existing == null ? BindingMode.TOGGLE : existing.getMode(), anchorX, anchorY);
    }

    private void open(Module target, Setting<?> targetSetting, BindingMode startMode, double anchorX, double anchorY) {
        // The placement is computed once, at open; the popup does not follow later changes to
        // window size or layout scale.
        PopupPositioner.PopupPlacement placement = POSITIONER.resolveOnWindow(anchorX, anchorY, WIDTH, HEIGHT);
        this.x = placement.x();
        this.y = placement.y();
        this.module = target;
        this.setting = targetSetting;
        this.mode = startMode;
    }

    public boolean isOpen() {
        return module != null;
    }

    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        if (!isOpen()) {
            return false;
        }
        // Any button outside the box dismisses without binding, but the click is still consumed,
        // so nothing under the popup reacts to it.
        if (!inside(mouseX, mouseY, x, y, WIDTH, HEIGHT)) {
            closeImmediately();
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && inside(mouseX, mouseY, buttonX(0), buttonY(), BUTTON_WIDTH, BUTTON_HEIGHT)) {
            mode = BindingMode.TOGGLE;
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && inside(mouseX, mouseY, buttonX(1), buttonY(), BUTTON_WIDTH, BUTTON_HEIGHT)) {
            mode = BindingMode.HOLD;
        }
        return true;
    }

    public boolean handleMouseScroll(double mouseX, double mouseY, double horizontal, double vertical) {
        // Scrolls are swallowed anywhere on screen while the popup is open, not only over the box.
        return isOpen();
    }

    public void updateCursor(double mouseX, double mouseY) {
        this.cursorX = mouseX;
        this.cursorY = mouseY;
    }

    public void render(Renderer2D renderer, FontObject font, int viewportWidth, int viewportHeight, float blurFactor) {
        if (!isOpen()) {
            return;
        }
        renderer.blur(x, y, WIDTH, HEIGHT, 10f, blurFactor);
        renderer.rect(x, y, WIDTH, HEIGHT, 10f, Color.getRGB(0x161616, 0.92));
        renderer.rectOutline(x, y, WIDTH, HEIGHT, 10f, Color.getRGB(0x514F4D, 1.0), 1f);
        // The title names the setting after its module, for example "Bind Module / Setting".
        String title = setting == null ? module.getName() : module.getName() + " / " + setting.getName();
        renderer.text(FontRegistry.INTER_SEMIBOLD, x + PADDING, y + 22f, 12f, "Bind " + title, 0xFFFFFFFF, "l");
        renderer.text(font, x + PADDING, y + 42f, 10f, "Press a key, Esc to cancel", 0xFFB0B0B0, "l");
        drawButton(renderer, 0, "Toggle", mode == BindingMode.TOGGLE);
        drawButton(renderer, 1, "Hold", mode == BindingMode.HOLD);
    }

    /**
     * Takes every key action while open; the first press binds (or, with Escape, cancels).
     */
    public boolean handleKeyEvent(int key, int scancode, int action, int modifiers) {
        if (!isOpen()) {
            return false;
        }
        // Releases and key repeats are consumed but ignored; only a press binds or cancels.
        if (action != GLFW.GLFW_PRESS) {
            return true;
        }
        // Escape closes without touching any binding, so Escape itself can never be bound through
        // this popup.
        if (key != GLFW.GLFW_KEY_ESCAPE) {
            bind(key);
        }
        // Closing after the bind means a single press ends the popup whether it bound or
        // cancelled.
        closeImmediately();
        return true;
    }

    /**
     * The camera stays still while the popup listens.
     */
    public boolean handleMouseUpdateEvent(MouseUpdateEvent event) {
        return isOpen();
    }

    public void closeImmediately() {
        module = null;
        setting = null;
    }

    private void bind(int key) {
        // No setting means the module's own bind, so the key code and mode go straight to its
        // KeyBinding.
        if (setting == null) {
            module.getKeyBinding().setKeyCode(key);
            module.getKeyBinding().setMode(mode);
            return;
        }
        // The value is captured at the moment of binding, so the binding restores whatever the
        // setting held then. A slider at 3.5 stores 3.5.
        JsonElement value = serialize(setting);
        // The binding is looked up again instead of reusing the result from open, so a binding
        // added or removed while the popup waited is taken into account.
        SettingBinding existing = findBinding(module, setting);
        if (existing != null) {
            BindingManager.getInstance().updateSettingBinding(existing, mode, key, value);
        } else {
            BindingManager.getInstance().registerSettingBinding(
                    new SettingBinding(module.getName(), setting.getName(), setting.getType(), mode, key, value), setting);
        }
    }

    /**
     * Compares setting identity against the bindings exported for the module's name and returns
     * the first match, or null when the setting has none.
     */
    private static SettingBinding findBinding(Module target, Setting<?> targetSetting) {
        for (BindingManager.ResolvedBinding resolved : BindingManager.getInstance().exportBindings().getModuleBindings(target.getName())) {
            if (resolved.setting() == targetSetting) {
                return resolved.binding();
            }
        }
        return null;
    }

    /**
     * The setting's current value in the JSON form configs store setting values in.
     */
    private static JsonElement serialize(Setting<?> target) {
        Object value = target.getValue();
        // Each cast assumes getType agrees with the runtime class of getValue; if they disagree,
        // the cast throws ClassCastException.
        return switch (target.getType()) {
            case SWITCH -> new JsonPrimitive((Boolean) value);
            case SLIDER -> new JsonPrimitive((Double) value);
            case COMBO, INPUT -> new JsonPrimitive((String) value);
            case SELECTABLE -> {
                JsonArray array = new JsonArray();
                ((Collection<?>) value).forEach(option -> array.add(option.toString()));
                yield array;
            }
            case COLOR -> ColorSetting.serialize((ColorSetting.ColorValue) value);
        };
    }

    private void drawButton(Renderer2D renderer, int index, String label, boolean selected) {
        float buttonX = buttonX(index);
        boolean hovered = inside(cursorX, cursorY, buttonX, buttonY(), BUTTON_WIDTH, BUTTON_HEIGHT);
        int accent = Colors.getClientPrimary();
        int background = selected ? Color.getRGB(accent, 0.8) : Color.getRGB(0x333333, hovered ? 1.0 : 0.8);
        renderer.rect(buttonX, buttonY(), BUTTON_WIDTH, BUTTON_HEIGHT, 6f, background);
        int textColor = selected ? Colors.getContrastingTextColor(accent) : 0xFFFFFFFF;
        renderer.text(FontRegistry.INTER_SEMIBOLD, buttonX + BUTTON_WIDTH * 0.5f, buttonY() + 16f, 11f, label, textColor, "c");
    }

    private float buttonX(int index) {
        // The gap between the buttons is whatever width is left after padding both sides: 220 - 24
        // - 184 = 12. Button 0 starts at x + 12 and button 1 at x + 12 + 92 + 12 = x + 116, so
        // button 1 ends flush with the right padding at x + 208.
        return x + PADDING + index * (BUTTON_WIDTH + (WIDTH - PADDING * 2f - BUTTON_WIDTH * 2f));
    }

    private float buttonY() {
        // Bottom-aligned: y + 96 - 12 - 24 = y + 60.
        return y + HEIGHT - PADDING - BUTTON_HEIGHT;
    }

    private static boolean inside(double mouseX, double mouseY, float left, float top, float width, float height) {
        // All four edges are inclusive.
        return mouseX >= left && mouseX <= left + width && mouseY >= top && mouseY <= top + height;
    }
}
