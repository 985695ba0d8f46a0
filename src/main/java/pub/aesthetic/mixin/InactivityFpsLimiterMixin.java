/*
 * Replaces every int constant 60 in class_9919's update with the shadowed field_52732, so the
 * limit that used that literal now follows the field's current value.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_9919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Environment(EnvType.CLIENT)
@Mixin(class_9919.class)
public abstract class InactivityFpsLimiterMixin {

    @Shadow
    private int field_52732;

    @ModifyConstant(method = "update", constant = @Constant(intValue = 60))
    private int replaceMenuFps(int original) {
        return field_52732;
    }
}
