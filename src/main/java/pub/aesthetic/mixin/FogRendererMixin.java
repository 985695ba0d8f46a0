/*
 * Stretches the world's distance fog outward by doubling the view-distance argument that the fog
 * computation receives, while No Render's fog switch is on.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.NoRenderModule;

@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public abstract class FogRendererMixin {

    /**
     * With No Render's fog switch on, the frame's fog is worked out for twice the view distance, so
     * the distance fog starts past the last chunk drawn. Fog of the camera's surroundings (water,
     * lava, blindness) is left as it is.
     */
    @ModifyVariable(method = "applyFog", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private int aesthetic$noFog(int viewDistance) {
        // The hook rewrites only the first int parameter, so the game's fog maths otherwise runs
        // untouched. For example, a view distance of 12 becomes 24, which pushes the fog start
        // proportionally further out.
        return Modules.get(NoRenderModule.class).noFog() ? viewDistance * 2 : viewDistance;
    }
}
