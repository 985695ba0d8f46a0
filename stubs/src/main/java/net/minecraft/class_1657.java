/** Stand-in for Minecraft's PlayerEntity (class_1657): hunger and the messages shown to the player. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
    public class_1702 hungerManager = new class_1702();
    public boolean reducedDebugInfo;
    public final List<class_2561> messages = new ArrayList<>();

    public class_1657(class_1937 world) {
        super(world);
    }

    public boolean method_7302() { return reducedDebugInfo; }
    public class_1702 method_7344() { return hungerManager; }
    /**
     * The overlay flag is ignored, so action-bar and chat messages share one list.
     */
    public void method_7353(class_2561 message, boolean overlay) { messages.add(message); }
}
