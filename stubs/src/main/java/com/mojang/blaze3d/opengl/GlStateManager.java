/** Stand-in for Blaze3D's GlStateManager: keeps the state the mod sets, without a GPU. */
package com.mojang.blaze3d.opengl;

import org.lwjgl.opengl.GL11;

public final class GlStateManager {
    public static boolean depthMask = true;
    public static boolean cull = true;
    public static boolean blend;
    public static final int[] blendFunc = {GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE, GL11.GL_ZERO};

    private GlStateManager() {
    }

    /**
     * Only stores the mask here; Blaze3D's GlStateManager also calls glDepthMask when the value
     * changes.
     */
    public static void _depthMask(boolean mask) { depthMask = mask; }
    public static void _disableCull() { cull = false; }
    public static void _enableCull() { cull = true; }
    public static void _enableBlend() { blend = true; }

    public static void _blendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
        blendFunc[0] = srcRgb;
        blendFunc[1] = dstRgb;
        blendFunc[2] = srcAlpha;
        blendFunc[3] = dstAlpha;
    }
}
