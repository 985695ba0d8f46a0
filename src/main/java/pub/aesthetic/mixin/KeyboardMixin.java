/*
 * At the head of class_309's onKey, wraps the raw key arguments in a KeyInputEvent and publishes
 * it on Events.KEY_INPUT. If the event ends up cancelled, the game's own key handling for that
 * press is skipped.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.input.KeyInputEvent;

@Environment(EnvType.CLIENT)
@Mixin(class_309.class)
public class KeyboardMixin {

    @Inject(method = "onKey", at = @At("HEAD"), cancellable = true)
    private void aesthetic$handleMenuKeyEvent(long window, int key, int scancode, int action, int mods, CallbackInfo ci) {
        KeyInputEvent event = new KeyInputEvent(window, key, scancode, action, mods);
        Events.KEY_INPUT.publish(event);
        // Cancellation is read only after publish returns, so a listener has to cancel the event
        // during publish for the skip to happen.
        if (event.isCancelled()) {
            ci.cancel();
        }
    }
}
