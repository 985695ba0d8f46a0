/*
 * Decides at the head of renderCrosshair whether the normal crosshair is drawn. NoRender's
 * crosshair switch cancels all drawing; otherwise CrosshairModule may draw its own and, when it
 * reports true, the normal crosshair is cancelled.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.client.CrosshairModule;
import pub.aesthetic.module.paint.NoRenderModule;

@Environment(EnvType.CLIENT)
@Mixin(value = class_329.class, priority = 900)
public abstract class InGameHudCrosshairMixin {

    @Inject(method = "renderCrosshair", at = @At("HEAD"), cancellable = true)
    private void aesthetic$renderCustomCrosshair(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Once the callback is already marked cancelled, this handler does nothing, so no second
        // crosshair is drawn.
        if (ci.isCancelled()) return;

        // No Render's crosshair switch hides every crosshair, the module's own included.
        if (Modules.get(NoRenderModule.class).noCrosshair()) {
            ci.cancel();
            return;
        }

        CrosshairModule crosshair = Modules.get(CrosshairModule.class);
        // A false result from renderCrosshair, or a missing module, lets the normal crosshair
        // draw.
        if (crosshair != null && crosshair.renderCrosshair(context, tickCounter)) {
            ci.cancel();
        }
    }
}
