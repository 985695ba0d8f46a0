/** Stand-in for Blaze3D's UniformType: how a pipeline's shader receives a uniform. */
package com.mojang.blaze3d.shaders;

public enum UniformType {
    UNIFORM_BUFFER
}
