/*
 * Rewrites the hurt rows of the overlay texture with the colour from HitColorModule when it is
 * enabled, or with a fixed value otherwise. It recolours once when the overlay is constructed and
 * registers itself, so every later onOverlayReload repeats the rewrite.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.event.OverlayReloadEvent;
import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.HitColorModule;

@Environment(EnvType.CLIENT)
@Mixin(class_4608.class)
public abstract class OverlayTextureMixin implements OverlayReloadEvent {

    @Shadow @Final private class_1043 field_21013;

    @Inject(method = "<init>", at = @At("TAIL"))
    public void aesthetic$init(CallbackInfo ci) {
        aesthetic$reloadOverlay();
        OverlayReloadEvent.register(this);
    }

    @Override
    public void onOverlayReload() {
        aesthetic$reloadOverlay();
    }

    @Unique
    private static int aesthetic$getColorInt(int red, int green, int blue, int alpha) {
        // Inverts alpha, so an input alpha of 255 is stored as 0, then packs red into the low byte
        // and alpha into the high byte; e.g. (255, 0, 0, 255) gives 0x000000FF. Inputs outside 0
        // to 255 spill into neighbouring bytes because the parts are added.
        alpha = 255 - alpha;
        return (alpha << 24) + (blue << 16) + (green << 8) + red;
    }

    @Unique
    public void aesthetic$reloadOverlay() {
        class_1011 nativeImage = field_21013.method_4525();

        // Without an image there is nothing to edit, and the texture is left as it is.
        if (nativeImage == null)
            return;

        HitColorModule hitColor = Modules.get(HitColorModule.class);
        boolean useCustomColor = hitColor != null && hitColor.isEnabled();

        // Only the upper half of the overlay (the hurt rows) is recoloured
        for(int i = 0; i < 16; ++i) {
            for(int j = 0; j < 16; ++j) {
                if (i < 8) {
                    if (useCustomColor) {
                        int[] rgba = hitColor.getHitColorRGBA();
                        nativeImage.method_4305(j, i, aesthetic$getColorInt(rgba[0], rgba[1], rgba[2], rgba[3]));
                    } else {
                        nativeImage.method_4305(j, i, -1308622593);
                    }
                }
            }
        }

        // Called once after all pixels are written, on the same texture the image came from.
        field_21013.method_4524();
    }
}
