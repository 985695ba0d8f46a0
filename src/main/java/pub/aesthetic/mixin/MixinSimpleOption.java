/*
 * Reroutes reads and writes of the gamma option through GammaManager. Every getValue and setValue
 * on any option checks whether its text is a class_2588 with key "options.gamma". For that option,
 * reads return GammaManager's gamma unless it reports isGettingOriginalGamma. Writes go to
 * GammaManager and are cancelled unless it reports isSettingGamma, in which case the option's own
 * code runs.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pub.aesthetic.util.GammaManager;

@Environment(EnvType.CLIENT)
@Mixin(class_7172.class)
public class MixinSimpleOption<T> {

    @Shadow @Final class_2561 field_38280;

    @Inject(method = "getValue", at = @At("HEAD"), cancellable = true)
    public void interceptGammaGet(CallbackInfoReturnable<Double> info) {
        if (isGammaOption()) {
            if (GammaManager.isGettingOriginalGamma()) {
                return;
            }
            info.setReturnValue(GammaManager.getGamma());
        }
    }

    @Inject(method = "setValue", at = @At("HEAD"), cancellable = true)
    public void interceptGammaSet(T value, CallbackInfo info) {
        if (isGammaOption() && !GammaManager.isSettingGamma()) {
            // The cast assumes the gamma option holds a Double, the same type the getValue
            // callback is declared with.
            GammaManager.setGamma((Double)value);
            info.cancel();
        }
    }

    private boolean isGammaOption() {
        if (field_38280.method_10851() instanceof class_2588 translatableTextContent) {
            return translatableTextContent.method_11022().equals("options.gamma");
        }
        return false;
    }
}
