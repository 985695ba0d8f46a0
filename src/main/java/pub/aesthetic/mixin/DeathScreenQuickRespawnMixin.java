/*
 * Makes the death screen request a respawn on its own while Quick Respawn is on, so the player
 * does not have to press the button.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_418;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.player.QuickRespawnModule;

@Environment(EnvType.CLIENT)
@Mixin(class_418.class)
public abstract class DeathScreenQuickRespawnMixin {

    /**
     * While Quick Respawn is on, the death screen's first tick does what its respawn button does,
     * without waiting for the button to unlock: ask to respawn. The game leaves the death screen
     * when the server's respawn arrives.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void aesthetic$quickRespawn(CallbackInfo ci) {
        // The hook runs at the head of every death screen tick, so the call repeats on each tick
        // the screen stays open while the module is on.
        class_310 client = class_310.method_1551();
        // Without a client field_1724 there is nothing to call method_7331 on, so the tick carries
        // on unchanged.
        if (!Modules.get(QuickRespawnModule.class).isEnabled() || client.field_1724 == null) {
            return;
        }
        client.field_1724.method_7331();
    }
}
