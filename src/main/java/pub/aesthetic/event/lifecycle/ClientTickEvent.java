/*
 * Immutable event wrapping the class_310 client for a client tick.
 */
package pub.aesthetic.event.lifecycle;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import pub.aesthetic.event.Event;

/**
 * Posted on client ticks.
 */
@Environment(EnvType.CLIENT)
public final class ClientTickEvent implements Event {

    private final class_310 client;

    public ClientTickEvent(class_310 client) {
        // A null client is rejected here with a NullPointerException naming "client", so client()
        // never returns null.
        this.client = Objects.requireNonNull(client, "client");
    }

    public class_310 client() {
        return client;
    }
}
