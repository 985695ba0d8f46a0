package pub.aesthetic.event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marker for everything published on an {@link EventBus}.
 */
@Environment(EnvType.CLIENT)
public interface Event {
}
