/*
 * A simple static listener list. Each registered overlay is called in registration order.
 */
package pub.aesthetic.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Implemented by the game's overlay texture, which registers itself when built; {@link #callEvent()}
 * asks every registered overlay to redraw its colours.
 */
@Environment(EnvType.CLIENT)
public interface OverlayReloadEvent {
    /**
     * Copy-on-write, so callEvent iterates a snapshot. register uses add, so registering the same
     * listener twice makes it run twice per call.
     */
    List<OverlayReloadEvent> LISTENERS = new CopyOnWriteArrayList<>();

    void onOverlayReload();

    static void register(OverlayReloadEvent listener) {
        LISTENERS.add(listener);
    }

    static void callEvent() {
        for (OverlayReloadEvent listener : LISTENERS) {
            listener.onOverlayReload();
        }
    }
}
