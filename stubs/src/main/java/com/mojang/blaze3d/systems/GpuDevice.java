/** Stand-in for Blaze3D's GpuDevice: hands out command encoders. */
package com.mojang.blaze3d.systems;

public interface GpuDevice {
    CommandEncoder createCommandEncoder();
}
