package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.misc.AutoGGModule;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class InGameHudAutoGGMixin {

    /**
     * Servers announce the end of a match with a title; every title the game shows goes to Auto GG.
     */
    @Inject(method = "setTitle", at = @At("HEAD"))
    private void aesthetic$readTitle(class_2561 title, CallbackInfo ci) {
        Modules.get(AutoGGModule.class).onTitle(title);
    }
}
