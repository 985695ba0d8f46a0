package pub.aesthetic.module.combat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.lifecycle.ClientTickEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;

@Environment(EnvType.CLIENT)
public final class LowHealthAlertModule extends pub.aesthetic.module.Module {

    private static final int TICKS_PER_SECOND = 20;

    private final SliderSetting thresholdHearts = addSetting(new SliderSetting("Threshold (Hearts)", 1.0, 10.0, 4.0, 0.5));
    private final SwitchSetting includeAbsorption = addSetting(new SwitchSetting("Include Absorption", true));
    private final SwitchSetting chatNotification = addSetting(new SwitchSetting("Chat Notification", true));
    private final SwitchSetting soundNotification = addSetting(new SwitchSetting("Sound Notification", true));
    private final SliderSetting cooldownSeconds = addSetting(new SliderSetting("Cooldown (Seconds)", 1.0, 30.0, 10.0, 1.0));

    private EventBus.EventSubscription tickSubscription;

    private boolean notifiedDuringCurrentDip;
    private int cooldownTicks;

    public LowHealthAlertModule() {
        super(
                "Low Health Alert",
                "baltikavisuals:icons/module/low_health_alert",
                "Warns you when your health drops below a configurable amount.",
                ModuleCategory.COMBAT,
                new KeyBinding(GLFW.GLFW_KEY_UNKNOWN)
        );
    }

    @Override
    protected void onEnable() {
        this.notifiedDuringCurrentDip = false;
        this.cooldownTicks = 0;
        this.tickSubscription = Events.CLIENT_TICK.subscribe(this::onTick);
    }

    @Override
    protected void onDisable() {
        if (this.tickSubscription != null) {
            this.tickSubscription.unsubscribe();
            this.tickSubscription = null;
        }
        this.notifiedDuringCurrentDip = false;
        this.cooldownTicks = 0;
    }

    private void onTick(ClientTickEvent event) {
        if (this.cooldownTicks > 0) {
            this.cooldownTicks--;
        }

        class_310 client = event.client();
        class_746 player = client.field_1724;
        if (player == null) {
            return;
        }

        float thresholdHealth = (float) (this.thresholdHearts.getValue().doubleValue() * 2.0);
        float currentHealth = player.method_6032();
        if (Boolean.TRUE.equals(this.includeAbsorption.getValue())) {
            currentHealth += player.method_6067();
        }

        boolean isLow = currentHealth <= thresholdHealth;
        if (isLow) {
            if (!this.notifiedDuringCurrentDip && this.cooldownTicks <= 0) {
                notifyPlayer(player, currentHealth);
                this.notifiedDuringCurrentDip = true;
                this.cooldownTicks = Math.max(1, (int) Math.round(this.cooldownSeconds.getValue().doubleValue() * TICKS_PER_SECOND));
            }
        } else if (currentHealth >= thresholdHealth + 2.0f) {
            // Re-arm only once health has recovered a full heart above the threshold
            this.notifiedDuringCurrentDip = false;
        }
    }

    private void notifyPlayer(class_746 player, float healthValue) {
        double heartsRemaining = Math.max(0.0, Math.round((healthValue / 2.0) * 10.0) / 10.0);

        if (Boolean.TRUE.equals(this.chatNotification.getValue())) {
            player.method_7353(class_2561.method_30163("[LowHealth] Health low: " + heartsRemaining + " hearts"), false);
        }

        if (Boolean.TRUE.equals(this.soundNotification.getValue())) {
            class_310 client = class_310.method_1551();
            if (client.method_1483() != null) {
                client.method_1483().method_4873(
                        class_1109.method_4757(class_3417.field_14793.comp_349(), 1.0f, 1.4f)
                );
            }
        }
    }
}
