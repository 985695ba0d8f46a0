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
     * On the death screen's first tick, Quick Respawn presses its respawn button, without waiting
     * for the button to unlock.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void aesthetic$quickRespawn(CallbackInfo ci) {
        Modules.get(QuickRespawnModule.class).confirmDeathScreen(class_310.method_1551());
    }
}
