/*
 * Publishes a client tick event at the end of each client tick, but only when method_1493() is
 * false and both the player and world fields are set. Subscribers can therefore rely on both being
 * non-null.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.event.Events;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftClientMixin {

    @Inject(method = "tick", at = @At("TAIL"))
    private void publishClientTick(CallbackInfo ci) {
        class_310 client = (class_310) (Object) this;

        if (client.method_1493()) {
            return;
        }

        class_746 player = client.field_1724;
        class_638 world = client.field_1687;
        if (player == null || world == null) {
            return;
        }

        Events.publishClientTick(client);
    }
}
