/** Stand-in for Minecraft's WorldRenderer (class_761): only the members the mod calls; at the end of a world frame the mod's world-render hook runs, as the game's mixin would. */
package net.minecraft;

import net.fabricmc.loader.launch.AppliedMixins;
import org.joml.Matrix4f;
import org.joml.Vector4f;
import pub.aesthetic.mixin.WorldRendererMixin;

public class class_761 {
    private static final WorldRendererMixin HOOK = new WorldRendererMixin() { };

    public void method_22977(class_1297 arg0, double arg1, double arg2, double arg3, float arg4, class_4587 arg5, class_4597 arg6) {}
    public void method_3279() {}

    /** Draws the world for one frame (the world itself is not drawn here); the mod hooks its end. */
    public void method_22710(class_9922 allocator, class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera, Matrix4f positionMatrix,
            Matrix4f projectionMatrix, com.mojang.blaze3d.buffers.GpuBufferSlice fog, Vector4f fogColor, boolean renderSky) {
        AppliedMixins.inject(WorldRendererMixin.class, HOOK, "aesthetic$publishWorldRender", "render",
                allocator, tickCounter, renderBlockOutline, camera, positionMatrix, projectionMatrix, fog, fogColor, renderSky);
    }
}
