/** Stand-in for Blaze3D's CommandEncoder: the GPU commands the mod issues; only clearing here. */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTexture;

public interface CommandEncoder {
    void clearColorAndDepthTextures(GpuTexture colorTexture, int clearColor, GpuTexture depthTexture, double clearDepth);
}
