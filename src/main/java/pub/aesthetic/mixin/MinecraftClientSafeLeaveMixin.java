/*
 * Puts a confirmation step in front of the client's disconnect(Screen, boolean). When a
 * SafeLeaveModule is present and asks to prompt, the original call is cancelled and the module
 * shows a confirmation whose action makes the call again with the same arguments. Otherwise
 * disconnect runs as normal.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.misc.SafeLeaveModule;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftClientSafeLeaveMixin {

    @Unique
    private void aesthetic$maybeConfirmDisconnect(class_437 screen, boolean showTitleScreen, CallbackInfo ci) {
        SafeLeaveModule module = Modules.optional(SafeLeaveModule.class).orElse(null);
        if (module == null || !module.shouldPrompt()) {
            return;
        }

        class_310 client = (class_310) (Object) this;
        // screen and showTitleScreen are captured here, so the later confirmed call uses the
        // arguments of the cancelled one.
        module.showConfirmation(client, () -> module.executeWithoutGuard(() ->
            client.method_18096(screen, showTitleScreen)));
        // Cancelling after the prompt is shown keeps the disconnect from happening now; it happens
        // only if the confirmation action is run.
        ci.cancel();
    }

    @Inject(method = "disconnect(Lnet/minecraft/client/gui/screen/Screen;Z)V", at = @At("HEAD"), cancellable = true)
    private void aesthetic$guardDisconnect(class_437 screen, boolean showTitleScreen, CallbackInfo ci) {
        aesthetic$maybeConfirmDisconnect(screen, showTitleScreen, ci);
    }
}
