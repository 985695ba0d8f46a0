/** Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): the game mode and the slot clicks sent. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_636 {
    public class_1934 gameMode = class_1934.field_9215;
    public final List<String> slotClicks = new ArrayList<>();

    public class_1934 method_2920() { return gameMode; }

    /**
     * Only records; Minecraft's applies the click locally and sends it.
     */
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        slotClicks.add(syncId + ":" + slotId + ":" + button + ":" + actionType);
    }
}
