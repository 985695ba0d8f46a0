/*
 * Exposes class_329's bossBarHud field through a read-only getter that Mixin implements on the
 * target.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_337;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public interface InGameHudAccessor {

    @Accessor("bossBarHud")
    class_337 aesthetic$getBossBarHud();
}
