/*
 * Forces the client's outline check to false for every entity while No Glow or No Render's glow
 * switch is on.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.NoGlowModule;
import pub.aesthetic.module.paint.NoRenderModule;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftClientOutlineMixin {

    /**
     * The client asks this for every entity it draws; No Glow and No Render's glow switch answer
     * "no outline" for all of them.
     */
    @Inject(method = "hasOutline", at = @At("HEAD"), cancellable = true)
    private void aesthetic$noGlow(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // Either switch is enough. The entity argument is not inspected, so all entities lose
        // their outline, and with both switches off the game's own answer is used.
        if (Modules.get(NoGlowModule.class).shouldDisableGlow() || Modules.get(NoRenderModule.class).noGlow()) {
            cir.setReturnValue(false);
        }
    }
}
