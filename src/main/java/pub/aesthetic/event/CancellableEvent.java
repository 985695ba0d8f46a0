/*
 * Adds a one-way cancel flag to an event. Nothing ever clears it once it is set. EventBus.publish
 * reads it before each subscriber.
 */
package pub.aesthetic.event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * An event a subscriber may cancel. Once cancelled, the bus hands it to no further subscriber and the
 * publisher skips the game's own handling.
 */
@Environment(EnvType.CLIENT)
public abstract class CancellableEvent implements Event {
    /**
     * Starts false; only cancel() changes it, and never back.
     */
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
