package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.HandViewModelModule;

/**
 * Mixin to control hand swing duration for LivingEntities.
 * Integrates with HandViewModelModule.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public abstract class LivingEntityHandSwingMixin {

    /**
     * Replaces the swing duration outright whenever the module is enabled; otherwise vanilla runs.
     */
    @Inject(method = "getHandSwingDuration", at = @At("HEAD"), cancellable = true)
    private void aesthetic$modifyHandSwingDuration(CallbackInfoReturnable<Integer> cir) {
        HandViewModelModule module = Modules.get(HandViewModelModule.class);

        if (!module.isEnabled()) {
            return;
        }

        // Disable hand swing completely: a swing of one tick ends as it starts, and the game
        // divides by this duration, so it is never 0.
        if (module.shouldDisableHandSwing()) {
            cir.setReturnValue(1);
            cir.cancel();
            return;
        }

        // Adjust swing speed
        int speed = module.getSwingSpeed();

        // Invert the speed value (higher value = faster = lower duration), at least one tick
        int duration = 21 - speed;

        // Speed 20 gives 1 tick and speed 1 gives 20. Any speed of 20 or more is clamped to 1.
        cir.setReturnValue(Math.max(1, duration));
        cir.cancel();
    }
}
