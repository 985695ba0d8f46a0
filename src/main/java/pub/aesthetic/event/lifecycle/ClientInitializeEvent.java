/*
 * Immutable event holding a class_310 client and its initialization instant. The one-argument
 * constructor stamps Instant.now(), and the other takes a caller-supplied instant.
 */
package pub.aesthetic.event.lifecycle;

import java.time.Instant;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import pub.aesthetic.event.Event;

/**
 * Dispatched when the client has been initialized, together with the time of
 * initialization.
 */
@Environment(EnvType.CLIENT)
public final class ClientInitializeEvent implements Event {

    private final class_310 client;
    private final Instant timestamp;

    public ClientInitializeEvent(class_310 client) {
        this(client, Instant.now());
    }

    public ClientInitializeEvent(class_310 client, Instant timestamp) {
        this.client = client;
        // Only the timestamp is checked: a null timestamp throws NullPointerException naming
        // "timestamp", while the client is stored unchecked.
        this.timestamp = Objects.requireNonNull(timestamp, "timestamp");
    }

    public class_310 client() {
        return client;
    }

    public Instant timestamp() {
        return timestamp;
    }
}
