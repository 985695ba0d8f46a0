/** Stand-in for Blaze3D's GpuBuffer. */
package com.mojang.blaze3d.buffers;

public class GpuBuffer {
}
