/*
 * Gives code read and write access to class_898's renderShadows field through a getter and setter
 * that Mixin implements on the target.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_898.class)
public interface EntityRenderDispatcherAccessor {

    @Accessor("renderShadows")
    boolean aesthetic$getRenderShadows();

    @Accessor("renderShadows")
    void aesthetic$setRenderShadows(boolean renderShadows);
}
