/** Stand-in for Blaze3D's GpuTextureView. */
package com.mojang.blaze3d.textures;

public class GpuTextureView {
}
