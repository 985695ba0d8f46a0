/*
 * Turns each client-side damage notification on a living entity into an EntityImpactEvent. The
 * injected handler returns early when no one subscribes or when the world's field_9236 flag is
 * false. Otherwise it derives an impact point, a unit normal and a set of critical flags from the
 * damage source, and publishes them. Both geometric helpers take their origin from
 * resolveSourcePosition, so the normal follows the line from that origin to the impact point.
 */
package pub.aesthetic.mixin;

import java.util.EnumSet;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1282;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.combat.EntityImpactEvent;

/**
 * Publishes an {@link pub.aesthetic.event.combat.EntityImpactEvent} after a living
 * entity in a client world has been hurt.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public abstract class LivingEntityDamageMixin {

    // The client hears of a hit through the damage packet, which calls onDamaged; the packet
    // carries no amount, so the event reports 0.
    @Inject(method = "onDamaged", at = @At("TAIL"))
    private void aesthetic$publishImpactEvent(class_1282 source, CallbackInfo ci) {
        float amount = 0.0F;

        // Checked before any geometry, so with no subscribers a hit costs only this call.
        if (!Events.ENTITY_IMPACT.hasSubscribers()) {
            return;
        }

        class_1309 self = (class_1309) (Object) this;
        if (!self.method_37908().field_9236) {
            return;
        }

        class_243 impactPosition = computeImpactPosition(self, source);
        class_243 impactNormal = computeImpactNormal(self, source, impactPosition);
        EnumSet<EntityImpactEvent.CriticalFlag> criticalFlags = computeCriticalFlags(source);

        EntityImpactEvent event = new EntityImpactEvent(
                self,
                source.method_5529(),
                source.method_5526(),
                impactPosition,
                impactNormal,
                amount,
                criticalFlags,
                source);
        Events.publishEntityImpact(event);
    }

    private class_243 computeImpactPosition(class_1309 target, class_1282 source) {
        class_243 targetCenter = target.method_5829().method_1005();
        // With no source position the origin is the centre itself, so the length check below
        // returns the centre.
        class_243 origin = resolveSourcePosition(source).orElse(targetCenter);
        class_243 direction = targetCenter.method_1020(origin);

        if (direction.method_1027() <= 1.0e-6) {
            return targetCenter;
        }

        // When no intersection is found along the segment toward the centre, the centre stands in,
        // so a position is always returned.
        Optional<class_243> intersection = target.method_5829().method_992(origin, origin.method_1019(direction));
        return intersection.orElse(targetCenter);
    }

    private class_243 computeImpactNormal(class_1309 target, class_1282 source, class_243 impactPosition) {
        class_243 origin = resolveSourcePosition(source).orElseGet(() -> target.method_5829().method_1005());
        class_243 normal = impactPosition.method_1020(origin);

        // A near-zero normal means the impact point sits on the origin; a moving class_1665 direct
        // source then gives the direction from its velocity.
        if (normal.method_1027() <= 1.0e-6) {
            class_1297 directSource = source.method_5526();
            if (directSource instanceof class_1665 projectile) {
                class_243 velocity = projectile.method_18798();
                if (velocity.method_1027() > 1.0e-6) {
                    return velocity.method_1029();
                }
            }

            normal = target.method_5829().method_1005().method_1020(origin);
        }

        double lengthSquared = normal.method_1027();
        if (lengthSquared <= 1.0e-6) {
            // There is no direction at all, so straight up is reported.
            return new class_243(0.0, 1.0, 0.0);
        }

        // Scales to unit length: (3, 0, 4) has lengthSquared 25, is multiplied by 0.2 and becomes
        // (0.6, 0, 0.8).
        return normal.method_1021(1.0 / Math.sqrt(lengthSquared));
    }

    /**
     * Order of preference: the source's own position, then the direct source's method_33571, then
     * the attacker's; empty only when all three are null.
     */
    private Optional<class_243> resolveSourcePosition(class_1282 source) {
        class_243 position = source.method_5510();
        if (position != null) {
            return Optional.of(position);
        }

        class_1297 directSource = source.method_5526();
        if (directSource != null) {
            return Optional.of(directSource.method_33571());
        }

        class_1297 attacker = source.method_5529();
        if (attacker != null) {
            return Optional.of(attacker.method_33571());
        }

        return Optional.empty();
    }

    /**
     * Each flag is checked on its own, so a hit can carry both, one or neither.
     */
    private EnumSet<EntityImpactEvent.CriticalFlag> computeCriticalFlags(class_1282 source) {
        EnumSet<EntityImpactEvent.CriticalFlag> flags = EnumSet.noneOf(EntityImpactEvent.CriticalFlag.class);

        class_1297 attacker = source.method_5529();
        if (attacker instanceof class_1657 player && isMeleeCritical(source, player)) {
            flags.add(EntityImpactEvent.CriticalFlag.MELEE_CRITICAL);
        }

        class_1297 directSource = source.method_5526();
        if (directSource instanceof class_1665 projectile && projectile.method_7443()) {
            flags.add(EntityImpactEvent.CriticalFlag.PROJECTILE_CRITICAL);
        }

        return flags;
    }

    private boolean isMeleeCritical(class_1282 source, class_1657 player) {
        // Only direct hits count: if the direct source is anything but the player, such as a
        // projectile it shot, this is never a melee critical.
        if (source.method_5526() != player) {
            return false;
        }

        if (player.method_24828() || player.method_6101() || player.method_5799() || player.method_5765()) {
            return false;
        }

        if (player.method_6059(class_1294.field_5919) || player.method_5624()) {
            return false;
        }

        return player.field_6017 > 0.0;
    }
}
