/*
 * While enabled, subscribes to HELD_ITEM_RENDER and changes each event's matrix with a rotation
 * and then a translation taken from the slider set for that hand. The hand is chosen by comparing
 * event.hand with class_1268.field_5808. Removing the subscription in onDisable stops all of these
 * changes together. The Old Animations switch is only read through oldAnimations(), and
 * resetToDefaults restores the nine settings declared here.
 */
package pub.aesthetic.module.paint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_7833;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.render.HeldItemRendererEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;

@Environment(EnvType.CLIENT)
public final class HandViewModule extends pub.aesthetic.module.Module {

    private final SwitchSetting oldAnimations = addSetting(new SwitchSetting(
            "Old Animations", false
    ));

    private final SliderSetting posMainX = addSetting(new SliderSetting(
            "Main Hand X", -2.0, 2.0, 0.0, 0.1
    ));

    private final SliderSetting posMainY = addSetting(new SliderSetting(
            "Main Hand Y", -2.0, 2.0, 0.0, 0.1
    ));

    private final SliderSetting posMainZ = addSetting(new SliderSetting(
            "Main Hand Z", -2.0, 2.0, 0.0, 0.1
    ));

    /**
     * Range -180 to 180 in steps of 5, default 0, passed to rotationDegrees; the off-hand slider
     * below uses the same range.
     */
    private final SliderSetting rotMain = addSetting(new SliderSetting(
            "Main Hand Rotation", -180.0, 180.0, 0.0, 5.0
    ));

    private final SliderSetting posOffX = addSetting(new SliderSetting(
            "Off Hand X", -2.0, 2.0, 0.0, 0.1
    ));

    private final SliderSetting posOffY = addSetting(new SliderSetting(
            "Off Hand Y", -2.0, 2.0, 0.0, 0.1
    ));

    private final SliderSetting posOffZ = addSetting(new SliderSetting(
            "Off Hand Z", -2.0, 2.0, 0.0, 0.1
    ));

    private final SliderSetting rotOff = addSetting(new SliderSetting(
            "Off Hand Rotation", -180.0, 180.0, 0.0, 5.0
    ));

    /**
     * Set by onEnable and nulled by onDisable, so it is null whenever the module is disabled.
     */
    private EventBus.EventSubscription heldItemSubscription;

    public HandViewModule() {
        super(
                "Hand View",
                "baltikavisuals:icons/module/handview",
                "Alters the way items are rendered in your hands.",
                ModuleCategory.PAINT,
                new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }

    @Override
    protected void onEnable() {
        this.heldItemSubscription = Events.HELD_ITEM_RENDER.subscribe(this::onHeldItemRender);
    }

    @Override
    protected void onDisable() {
        if (this.heldItemSubscription != null) {
            this.heldItemSubscription.unsubscribe();
            this.heldItemSubscription = null;
        }
    }

    private void onHeldItemRender(HeldItemRendererEvent event) {
        // Any hand other than field_5808 falls through to the off-hand branch.
        if (event.hand == class_1268.field_5808) {
            // The rotation call comes before the translation call on the same matrix; swapping
            // them changes the result whenever the rotation is nonzero.
            event.matrix.method_22907(class_7833.field_40718.rotationDegrees(rotMain.getValue().floatValue()));
            event.matrix.method_46416(posMainX.getValue().floatValue(), posMainY.getValue().floatValue(), posMainZ.getValue().floatValue());
        } else {
            event.matrix.method_22907(class_7833.field_40718.rotationDegrees(rotOff.getValue().floatValue()));
            event.matrix.method_46416(posOffX.getValue().floatValue(), posOffY.getValue().floatValue(), posOffZ.getValue().floatValue());
        }
    }

    /**
     * Gated on isEnabled, so the switch has no effect through this method while the module is off.
     */
    public boolean oldAnimations() {
        return this.isEnabled() && oldAnimations.getValue();
    }

    /**
     * Calls reset on each of the nine settings only; the enabled state and the render subscription
     * are left unchanged.
     */
    public void resetToDefaults() {
        oldAnimations.reset();
        posMainX.reset();
        posMainY.reset();
        posMainZ.reset();
        rotMain.reset();
        posOffX.reset();
        posOffY.reset();
        posOffZ.reset();
        rotOff.reset();
    }
}
