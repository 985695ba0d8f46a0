/*
 * Suppresses two HUD elements by cancelling their draw calls at the head: the pumpkin blur
 * overlay, and the scoreboard sidebar while No Render's scoreboard switch is on.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_266;
import net.minecraft.class_2960;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.NoPumpkinBlurModule;
import pub.aesthetic.module.paint.NoRenderModule;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class InGameHudNoRenderMixin {

    /**
     * The carved pumpkin's blur is the overlay texture textures/misc/pumpkinblur.png; No Render's
     * pumpkin switch and No Pumpkin Blur both skip it. Other overlays are drawn as usual.
     */
    @Inject(method = "renderOverlay", at = @At("HEAD"), cancellable = true)
    private void aesthetic$skipPumpkinOverlay(class_332 context, class_2960 texture, float opacity, CallbackInfo ci) {
        // This is a substring test on the texture path, so any overlay whose path contains
        // "pumpkinblur" is skipped. Either module switch is enough.
        if (texture.method_12832().contains("pumpkinblur")
                && (Modules.get(NoRenderModule.class).noPumpkinOverlay() || Modules.get(NoPumpkinBlurModule.class).isEnabled())) {
            ci.cancel();
        }
    }

    /**
     * The full descriptor pins the hook to the overload taking a DrawContext and a
     * ScoreboardObjective.
     */
    @Inject(method = "renderScoreboardSidebar(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/scoreboard/ScoreboardObjective;)V", at = @At("HEAD"), cancellable = true)
    private void aesthetic$skipScoreboard(class_332 context, class_266 objective, CallbackInfo ci) {
        if (Modules.get(NoRenderModule.class).noScoreboard()) {
            ci.cancel();
        }
    }
}
