/*
 * Overrides the camera's rotation with the freelook module's yaw and pitch during each camera
 * update. The player entity's own rotation is never written, so the view turns while the player's
 * facing stays put.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.misc.FreelookModule;

@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraFreelookMixin {

    /**
     * Shadows the target's method_19325 so the hook can call it with yaw first and pitch second,
     * as the injection target's setRotation(FF) does.
     */
    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    /**
     * Right after the camera takes the focused entity's look (the second setRotation call; the first
     * is made only while riding a minecart), freelook turns it to the module's own rotation, so
     * everything after (the third-person offset included) follows the freelook view while the
     * player's look stays.
     */
    @Inject(method = "update", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/Camera;setRotation(FF)V", ordinal = 1, shift = At.Shift.AFTER))
    private void aesthetic$freelookRotation(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickProgress, CallbackInfo ci) {
        FreelookModule module = Modules.get(FreelookModule.class);
        // Both the module and its freelook toggle must be on. Otherwise the entity's rotation, set
        // just before this point, stays in place.
        if (module.isEnabled() && module.isFreelookEnabled()) {
            method_19325(module.getCameraYaw(), module.getCameraPitch());
        }
    }
}
