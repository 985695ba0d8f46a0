package pub.aesthetic.event.input;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import pub.aesthetic.event.CancellableEvent;

/**
 * Cancellable event that carries the client during a mouse update.
 */
@Environment(EnvType.CLIENT)
public final class MouseUpdateEvent extends CancellableEvent {
    private final class_310 client;

    /**
     * The client is stored unchecked, so listeners may receive null if a caller passes it.
     */
    public MouseUpdateEvent(class_310 client) {
        this.client = client;
    }

    public class_310 client() {
        return client;
    }
}
