/*
 * Hooks the start of the client's handleInputEvents and looks up the module registered under the
 * name "Freelook", casting it to FreelookModule. Whatever is registered under that name must
 * therefore be of that type; a null result is tolerated.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.ModuleRegistry;
import pub.aesthetic.module.misc.FreelookModule;

/**
 * MinecraftMixin - Hooks into Minecraft's input handling
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MinecraftMixin {

    @Inject(method = "handleInputEvents", at = @At("HEAD"))
    private void onHandleInputEvents(CallbackInfo ci) {
        FreelookModule freelook = (FreelookModule) ModuleRegistry.getByName("Freelook");
        if (freelook != null && freelook.isEnabled()) {
            // Nothing is done here at present
        }
    }
}
