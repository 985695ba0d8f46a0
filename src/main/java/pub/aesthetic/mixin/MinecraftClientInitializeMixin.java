/*
 * Hooks the end of the game client's constructor to fire the initialisation event with the
 * finished client instance.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.lifecycle.ClientInitializeEvent;

/**
 * Publishes CLIENT_INITIALIZE once, when the game client's constructor has finished (the mod's
 * entry point has run inside it by then).
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftClientInitializeMixin {

    @Inject(method = "<init>", at = @At("TAIL"))
    private void aesthetic$publishClientInitialize(CallbackInfo ci) {
        // The cast through Object turns the mixin's this into the target type for the event.
        Events.CLIENT_INITIALIZE.publish(new ClientInitializeEvent((class_310) (Object) this));
    }
}
