package pub.aesthetic.event.input;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import pub.aesthetic.event.CancellableEvent;

/**
 * Cancellable event that carries the client and the handle of the window
 * whose cursor is about to be locked.
 */
@Environment(EnvType.CLIENT)
public final class CursorLockEvent extends CancellableEvent {
    /**
     * Stored without a null check, so listeners may receive a null client.
     */
    private final class_310 client;
    private final long windowHandle;

    /**
     * The window handle is stored exactly as passed and is never validated.
     */
    public CursorLockEvent(class_310 client, long windowHandle) {
        this.client = client;
        this.windowHandle = windowHandle;
    }

    public class_310 client() {
        return client;
    }

    public long windowHandle() {
        return windowHandle;
    }
}
