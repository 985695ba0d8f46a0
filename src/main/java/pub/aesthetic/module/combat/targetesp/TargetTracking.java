package pub.aesthetic.module.combat.targetesp;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;

import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.lifecycle.ClientTickEvent;

@Environment(EnvType.CLIENT)
public final class TargetTracking {

    private static final TargetTracking INSTANCE = new TargetTracking();

    private class_1309 currentTarget;
    private EventBus.EventSubscription subscription;
    private boolean active;

    private TargetTracking() {
        // Singleton
    }

    public static TargetTracking getInstance() {
        return INSTANCE;
    }

    public static class_1309 getCurrentTarget() {
        return getInstance().currentTarget;
    }

    public synchronized void start() {
        if (this.active) {
            return;
        }

        this.subscription = Events.CLIENT_TICK.subscribe(this::handleTick);
        this.active = true;
    }

    public synchronized void stop() {
        if (this.subscription != null) {
            this.subscription.unsubscribe();
            this.subscription = null;
        }
        this.currentTarget = null;
        this.active = false;
    }

    private void handleTick(ClientTickEvent event) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1765 == null) {
            this.currentTarget = null;
            return;
        }

        class_1297 targeted = client.field_1692;
        if (targeted instanceof class_1309 living && !living.method_5767()) {
            this.currentTarget = living;
        } else {
            this.currentTarget = null;
        }
    }
}
