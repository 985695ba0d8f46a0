/** Stand-in for Blaze3D's GpuTexture. */
package com.mojang.blaze3d.textures;

public class GpuTexture {
}
