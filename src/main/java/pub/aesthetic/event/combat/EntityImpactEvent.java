/*
 * An immutable record of one client-side damage hit. Events.publishEntityImpact publishes it on
 * ENTITY_IMPACT.
 */
package pub.aesthetic.event.combat;

import java.util.EnumSet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;

import pub.aesthetic.event.Event;

/**
 * A living entity took damage on the client. The attacker and the direct source may be null; the
 * normal is the unit vector along the hit's direction of travel.
 */
@Environment(EnvType.CLIENT)
public record EntityImpactEvent(
        class_1309 target,
        class_1297 attacker,
        class_1297 directSource,
        class_243 impactPosition,
        class_243 impactNormal,
        float amount,
        EnumSet<CriticalFlag> criticalFlags,
        class_1282 source) implements Event {

    /**
     * criticalFlags is empty for a normal hit. Both flags may be set at once, since it is an
     * EnumSet.
     */
    @Environment(EnvType.CLIENT)
    public enum CriticalFlag {
        MELEE_CRITICAL,
        PROJECTILE_CRITICAL
    }
}
