/*
 * After class_329's render returns, OverlayRenderer.renderAll draws every registered overlay using
 * the same draw context. Because it runs at the return point, these overlays are drawn after
 * everything render drew itself.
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

import pub.aesthetic.render.utils.OverlayRenderer;

@Environment(EnvType.CLIENT)
@Mixin(value = class_329.class, priority = Integer.MIN_VALUE)
public class InGameHudPotionBarMixin {
    @Inject(method = "render", at = @At("RETURN"))
    private void aesthetic$renderOverlays(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        OverlayRenderer.renderAll(context);
    }
}
