/*
 * Publishes the mod's render pass at the end of the HUD draw, passing the game client and the
 * HUD's draw context.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.event.Events;

/**
 * The HUD panels and the menu draw after the game's HUD, over its DrawContext.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class InGameHudRenderMixin {
    /**
     * Injecting at RETURN means everything the game's HUD drew is already in the context, so the
     * mod's drawing lands on top.
     */
    @Inject(method = "render", at = @At("RETURN"))
    private void aesthetic$publishRender(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        Events.publishRender(class_310.method_1551(), context);
    }
}
