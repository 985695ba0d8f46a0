/*
 * Swaps the game's grass, foliage and water tint lookups for fixed colours from the Ambience
 * module. Each hook runs at the head of its target and, when the matching switch is on, sets the
 * return value, which cancels the lookup. The world and position arguments are never read, so
 * every block gets the same colour. With a switch off, the hook leaves the callback untouched and
 * the biome tint is computed as usual.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1163;
import net.minecraft.class_1920;
import net.minecraft.class_2338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.AmbienceModule;

/**
 * Ambience's grass, foliage and water colours replace the biome tints; the chunks take them when
 * Ambience reloads the world renderer.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1163.class)
public abstract class BiomeColorsMixin {

    @Inject(method = "getGrassColor", at = @At("HEAD"), cancellable = true)
    private static void aesthetic$grassColor(class_1920 world, class_2338 pos, CallbackInfoReturnable<Integer> cir) {
        // The module is looked up on every call, so toggling a switch affects the next lookup
        // without needing a new hook.
        AmbienceModule module = Modules.get(AmbienceModule.class);
        if (module.customGrassColor()) {
            // Setting a return value on a cancellable HEAD injection ends the target at once; the
            // biome sampling never runs.
            cir.setReturnValue(module.getGrassColor());
        }
    }

    @Inject(method = "getFoliageColor", at = @At("HEAD"), cancellable = true)
    private static void aesthetic$foliageColor(class_1920 world, class_2338 pos, CallbackInfoReturnable<Integer> cir) {
        AmbienceModule module = Modules.get(AmbienceModule.class);
        if (module.customFoliageColor()) {
            cir.setReturnValue(module.getFoliageColor());
        }
    }

    @Inject(method = "getWaterColor", at = @At("HEAD"), cancellable = true)
    private static void aesthetic$waterColor(class_1920 world, class_2338 pos, CallbackInfoReturnable<Integer> cir) {
        AmbienceModule module = Modules.get(AmbienceModule.class);
        if (module.customWaterColor()) {
            cir.setReturnValue(module.getWaterColor());
        }
    }
}
