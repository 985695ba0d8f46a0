/*
 * Adjusts brightness while enabled by re-applying one of two effects on every client tick, chosen
 * by the mode setting. In Brightness mode it sets the slider value through GammaManager; in Potion
 * mode it adds a class_1293 built from class_1294.field_5925 to field_1724 and sets gamma back to
 * the stored original. onEnable captures the original gamma through GammaManager, guarded by a
 * flag, and subscribes onTick. onDisable restores that gamma, calls method_6016 with field_5925 on
 * field_1724 and drops the subscription. Each branch undoes the other's effect, so switching modes
 * mid-session needs no extra handling.
 */
package pub.aesthetic.module.paint;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.lifecycle.ClientTickEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.ComboSetting;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.util.GammaManager;

/**
 * Modes:
 * - Brightness (GammaManager)
 * - Potion (Night Vision)
 */
@Environment(EnvType.CLIENT)
public final class FullbrightModule extends pub.aesthetic.module.Module {

    /**
     * These strings must match the case labels in onTick exactly; any other value matches no case,
     * so onTick does nothing.
     */
    private final ComboSetting mode = addSetting(new ComboSetting(
        "Mode",
        List.of("Brightness", "Potion"),
        "Brightness"
    ));

    private final SliderSetting brightness = addSetting(new SliderSetting(
        "Brightness",
        1.0, 20.0, 15.0, 0.1
    ));

    /**
     * Stays 1.0 if onEnable never saw a non-null field_1690, so onDisable would then restore 1.0.
     */
    private double originalGamma = 1.0;
    /**
     * Never reset to false, so the original gamma is read only on the first successful enable;
     * later enables keep that first value.
     */
    private boolean originalGammaStored = false;
    private EventBus.EventSubscription tickSubscription;

    public FullbrightModule() {
        super(
            "Fullbright",
            "baltikavisuals:icons/module/fullbright",
            "Makes the world fully bright for better visibility.",
            ModuleCategory.PAINT,
            new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }

    @Override
    protected void onEnable() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1690 != null && !originalGammaStored) {
            originalGamma = GammaManager.getOriginalGamma();
            originalGammaStored = true;
        }

        // Subscribe to client tick for continuous updates
        tickSubscription = Events.CLIENT_TICK.subscribe(this::onTick);
    }

    @Override
    protected void onDisable() {
        class_310 mc = class_310.method_1551();
        // Runs before the field_1724 null check, so gamma is restored even when field_1724 is
        // null.
        GammaManager.restoreOriginalGamma(originalGamma);

        if (mc.field_1724 != null) {
            mc.field_1724.method_6016(class_1294.field_5925);
        }

        // Unsubscribe from tick event
        if (tickSubscription != null) {
            tickSubscription.unsubscribe();
            tickSubscription = null;
        }
    }

    private void onTick(ClientTickEvent event) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        String selectedMode = mode.getValue();
        switch (selectedMode) {
            case "Potion" -> {
                mc.field_1724.method_6092(new class_1293(
                    class_1294.field_5925, Integer.MAX_VALUE, 0, true, false));
                // Setting the original gamma here undoes a slider value left over from Brightness
                // mode.
                GammaManager.setGamma(originalGamma);
            }
            case "Brightness" -> {
                // Removal only happens when method_6059 reports the effect, which clears what the
                // Potion branch added after a mode switch.
                if (mc.field_1724.method_6059(class_1294.field_5925)) {
                    mc.field_1724.method_6016(class_1294.field_5925);
                }
                // Slider range is 1.0 to 20.0 in 0.1 steps, default 15.0.
                double gammaValue = brightness.getValue();
                GammaManager.setGamma(gammaValue);
            }
        }
    }
}
