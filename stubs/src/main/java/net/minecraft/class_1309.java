/** Stand-in for Minecraft's LivingEntity (class_1309): health, armour, equipment and status effects as plain state. */
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    public float health = 20.0F;
    public float maxHealth = 20.0F;
    public float absorption;
    public int armor;
    public boolean climbing;
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public class_1799 mainHand = class_1799.EMPTY;
    public class_1799 offHand = class_1799.EMPTY;
    public final Map<class_6880<?>, class_1293> statusEffects = new LinkedHashMap<>();
    public class_1268 activeHand;

    public class_1309(class_1937 world) {
        super(world);
    }

    public float method_6032() { return health; }
    public float method_6063() { return maxHealth; }
    public float method_6067() { return absorption; }
    public int method_6096() { return armor; }
    public boolean method_6101() { return climbing; }
    public class_1799 method_6047() { return mainHand; }
    public class_1799 method_6079() { return offHand; }
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.EMPTY); }

    /** Whether a hand is using its item (eating, drinking, drawing a bow...). */
    public boolean method_6115() { return activeHand != null; }
    public class_1268 method_6058() { return activeHand; }

    /** How many ticks a hand swing lasts. */
    public int method_6028() { return 6; }

    public boolean method_6059(class_6880 effect) { return statusEffects.containsKey(effect); }
    public boolean method_6016(class_6880 effect) { return statusEffects.remove(effect) != null; }

    public java.util.Collection<class_1293> method_6026() { return statusEffects.values(); }

    public boolean method_6092(class_1293 effect) {
        // Replaces any held instance of the same effect and always returns true; the game's
        // version merges with a held instance, can refuse the effect, and returns false when
        // nothing changed.
        statusEffects.put(effect.effect(), effect);
        return true;
    }

    /** onDamaged: the client's reaction to the server's damage packet (hurt animation and sound, not played here). */
    public void method_48922(class_1282 source) {
    }
}
