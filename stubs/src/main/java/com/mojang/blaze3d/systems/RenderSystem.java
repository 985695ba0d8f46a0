/** Stand-in for Blaze3D's RenderSystem: the device, and the colour and depth targets that, while set, take the draws of render layers in place of their framebuffer's. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public final class RenderSystem {
    public static GpuTextureView outputColorTextureOverride;
    public static GpuTextureView outputDepthTextureOverride;
    private static final GpuDevice DEVICE = () -> RenderSystem::clear;

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    /** Clearing empties what a texture recorded. */
    private static void clear(GpuTexture colorTexture, int clearColor, GpuTexture depthTexture, double clearDepth) {
        // The clear colour, depth texture and depth value are ignored here; Blaze3D clears both
        // textures to the given values.
        colorTexture.vertices = 0;
        colorTexture.blits.clear();
    }
}
