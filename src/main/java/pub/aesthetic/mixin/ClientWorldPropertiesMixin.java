/*
 * Routes the client world's time of day through Sky Tweaks on every read, so everything that draws
 * from this time follows the module's value.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.SkyTweaksModule;

@Environment(EnvType.CLIENT)
@Mixin(class_638.class_5271.class)
public abstract class ClientWorldPropertiesMixin {

    /**
     * Sky, sun, moon and daylight all read the client world's time of day from here; Sky Tweaks
     * replaces it with its own (fixed or cycling) while its time override is on.
     */
    @Inject(method = "getTimeOfDay", at = @At("RETURN"), cancellable = true)
    private void aesthetic$overrideTimeOfDay(CallbackInfoReturnable<Long> cir) {
        // The hook runs at RETURN and always replaces the result. It passes the game's value, read
        // as a primitive long with getReturnValueJ, to resolveTimeOfDay, so any pass-through when
        // the override is off comes from that method alone.
        cir.setReturnValue(Modules.get(SkyTweaksModule.class).resolveTimeOfDay(cir.getReturnValueJ()));
    }
}
