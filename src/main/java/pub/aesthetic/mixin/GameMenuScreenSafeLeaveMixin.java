/*
 * Puts a confirmation step in front of class_433's static disconnect. When SafeLeaveModule exists
 * and shouldPrompt is true, the disconnect is cancelled and the module shows a confirmation that
 * can run the real disconnect later through the invoker.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_433;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.misc.SafeLeaveModule;

@Environment(EnvType.CLIENT)
@Mixin(class_433.class)
public abstract class GameMenuScreenSafeLeaveMixin {

    /**
     * Mixin supplies this method's body, so the AssertionError is thrown only if the invoker is
     * not applied.
     */
    @Invoker("disconnect")
    private static void aesthetic$invokeDisconnect(class_310 client, class_2561 reason) {
        throw new AssertionError();
    }

    @Inject(method = "disconnect(Lnet/minecraft/client/MinecraftClient;Lnet/minecraft/text/Text;)V", at = @At("HEAD"), cancellable = true)
    private static void aesthetic$confirmDisconnect(class_310 client, class_2561 reason, CallbackInfo ci) {
        SafeLeaveModule module = Modules.optional(SafeLeaveModule.class).orElse(null);
        if (module == null || !module.shouldPrompt()) {
            return;
        }

        // The invoker calls the same disconnect method, so this injection runs again after
        // confirmation; that second call goes through only if shouldPrompt is false inside
        // executeWithoutGuard.
        module.showConfirmation(client, () -> module.executeWithoutGuard(() -> aesthetic$invokeDisconnect(client, reason)));
        // Cancelled after the confirmation is set up, so the disconnect does not happen until the
        // confirmation runs it.
        ci.cancel();
    }
}
