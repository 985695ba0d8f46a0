/** Stand-in for Blaze3D's RenderPass: a draw pass the game records commands into. */
package com.mojang.blaze3d.systems;

public interface RenderPass {
    void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instanceCount);
}
