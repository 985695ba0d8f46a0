/*
 * Supplies a hit tint to other code through getHitColor and getHitColorRGBA. It calls
 * OverlayReloadEvent.callEvent when the tint may need rebuilding: on enable, on disable, and on
 * any client tick where the color or opacity differs from the last values seen. onEnable seeds
 * those last values before subscribing, so the first tick does not fire a second reload.
 */
package pub.aesthetic.module.paint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.OverlayReloadEvent;
import pub.aesthetic.event.lifecycle.ClientTickEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.SliderSetting;

@Environment(EnvType.CLIENT)
public final class HitColorModule extends pub.aesthetic.module.Module {

    private final ColorSetting hitColor = addSetting(new ColorSetting(
            "Hit Color",
            ColorSetting.ColorValue.fromRgba(0xFFFF0000)
    ));

    private final SliderSetting opacity = addSetting(new SliderSetting(
            "Opacity", 0.0, 100.0, 100.0, 1.0
    ));

    /**
     * Held as an AutoCloseable and only closed through unsubscribe(); null while no tick listener
     * is active.
     */
    private AutoCloseable tickSubscription;
    private int lastColor = 0;
    private double lastOpacity = 100.0;

    public HitColorModule() {
        super(
                "Hit Color",
                "baltikavisuals:icons/module/hitcolor",
                "Changes the color when entities take damage.",
                ModuleCategory.PAINT,
                new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }

    public int getHitColor() {
        return hitColor.getValue().toRgba();
    }

    /**
     * Takes red, green and blue from bits 16-23, 8-15 and 0-7 of toRgba and replaces the top byte
     * with the opacity slider. For example, 0xFFFF0000 at 50% gives {255, 0, 0, 127}, because 0.5
     * * 255 = 127.5 is truncated by the int cast.
     */
    public int[] getHitColorRGBA() {
        ColorSetting.ColorValue colorValue = hitColor.getValue();
        int argb = colorValue.toRgba();

        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;

        double opacityPercent = opacity.getValue();
        int a = (int) ((opacityPercent / 100.0) * 255.0);

        return new int[]{r, g, b, a};
    }

    @Override
    protected void onEnable() {
        // Initialize last known values
        lastColor = getHitColor();
        lastOpacity = opacity.getValue();

        // Trigger overlay reload to apply changes
        OverlayReloadEvent.callEvent();

        // Subscribe to tick event to monitor setting changes
        this.unsubscribe();
        // The preceding unsubscribe() clears any earlier listener, so a repeated onEnable leaves
        // only one tick listener active.
        this.tickSubscription = Events.CLIENT_TICK.subscribe(this::onTick, 0);
    }

    @Override
    protected void onDisable() {
        this.unsubscribe();
        // Reloading after the listener is gone rebuilds the overlay once more for the disabled
        // state.
        OverlayReloadEvent.callEvent();
    }

    private void unsubscribe() {
        if (this.tickSubscription == null) return;
        // An exception from close is ignored and the field is still cleared, so a failed close is
        // never retried.
        try {
            this.tickSubscription.close();
        } catch (Exception ignored) {
        }
        this.tickSubscription = null;
    }

    private void onTick(ClientTickEvent event) {
        int currentColor = getHitColor();
        double currentOpacity = opacity.getValue();

        // Trigger overlay reload when settings change
        if (currentColor != lastColor || currentOpacity != lastOpacity) {
            // Both last values are updated before the reload fires, so a change triggers one
            // reload. For example, moving opacity from 100 to 80 reloads on the first tick that
            // sees 80, then not again until a value changes.
            lastColor = currentColor;
            lastOpacity = currentOpacity;
            OverlayReloadEvent.callEvent();
        }
    }
}
