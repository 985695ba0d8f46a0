/*
 * Exposes the boss bar HUD's private bossBars map, keyed by UUID, through a generated getter.
 */
package pub.aesthetic.mixin;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_337;
import net.minecraft.class_345;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_337.class)
public interface BossBarHudAccessor {

    /**
     * Read-only access to the boss bars shown, by id; no setter is generated.
     */
    @Accessor("bossBars")
    Map<UUID, class_345> aesthetic$getBossBars();
}
