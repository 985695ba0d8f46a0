/** Stand-in for Blaze3D's GpuBufferSlice. */
package com.mojang.blaze3d.buffers;

public class GpuBufferSlice {
}
