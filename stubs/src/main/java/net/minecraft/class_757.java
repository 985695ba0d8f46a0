/** Stand-in for Minecraft's GameRenderer (class_757): holds the camera and the lightmap, and builds the basic perspective projection, at whose end the mod's aspect-ratio hook runs, as the game's mixin would. */
package net.minecraft;

import net.fabricmc.loader.launch.AppliedMixins;
import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import pub.aesthetic.mixin.GameRendererAspectRatioMixin;

public class class_757 {
    private static final GameRendererAspectRatioMixin HOOK = new GameRendererAspectRatioMixin() { };
    public class_4184 camera = new class_4184();
    public class_765 lightmap = new class_765();
    public float aspectRatio = 854.0F / 480.0F;

    public class_4184 method_19418() { return camera; }
    public class_765 method_22974() { return lightmap; }

    /** getBasicProjectionMatrix: the perspective for a field of view in degrees. */
    public Matrix4f method_22973(float fovDegrees) {
        // Far plane and aspect are fixed; Minecraft's derives them from view distance and window
        // size, and applies zoom.
        Matrix4f matrix = new Matrix4f().perspective((float) Math.toRadians(fovDegrees), aspectRatio, 0.05F, 1024.0F);
        CallbackInfoReturnable<Matrix4f> cir = new CallbackInfoReturnable<>("getBasicProjectionMatrix", true, matrix);
        AppliedMixins.call(GameRendererAspectRatioMixin.class, HOOK, "aesthetic$applyAspectRatio", fovDegrees, cir);
        return cir.getReturnValue();
    }
}
