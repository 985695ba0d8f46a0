/*
 * Mixin accessor that reads class_312's private cursorLocked field; cast a class_312 instance to
 * this interface to call it.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public interface MouseAccessor {

    @Accessor("cursorLocked")
    boolean aesthetic$getCursorLocked();
}
