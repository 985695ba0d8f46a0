/*
 * Runs at the head of changeLookDirection on every class_1297. When the Freelook module exists, is
 * enabled and has freelook turned on, a class_1657's mouse deltas go to the module and the
 * entity's own rotation is skipped.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.ModuleRegistry;
import pub.aesthetic.module.misc.FreelookModule;

@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public class EntityMixin {

    @Inject(method = "changeLookDirection", at = @At("HEAD"), cancellable = true)
    public void onChangeLookDirection(double deltaX, double deltaY, CallbackInfo ci) {
        // The lookup is by name, and the cast assumes the module registered as "Freelook" is a
        // FreelookModule; a missing module gives null, which the next check handles.
        FreelookModule module = (FreelookModule) ModuleRegistry.getByName("Freelook");
        if (module != null && module.isEnabled() && module.isFreelookEnabled()) {
            // The (Object) cast is needed because the mixin class has no compile-time relation to
            // class_1657; other entity types keep their normal rotation.
            if ((Object) this instanceof class_1657) {
                module.updateFreelookRotation(deltaX, deltaY);
                ci.cancel();
            }
        }
    }
}
