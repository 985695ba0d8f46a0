/** Stand-in for Blaze3D's BlendFunction: source and destination factors (GL enums) for colour and alpha. */
package com.mojang.blaze3d.pipeline;

import org.lwjgl.opengl.GL11;

/**
 * Raw GL ints here; Blaze3D's record uses SourceFactor and DestFactor enums.
 */
public record BlendFunction(int sourceColor, int destColor, int sourceAlpha, int destAlpha) {
    /** SRC_ALPHA, ONE_MINUS_SRC_ALPHA for colour; ONE, ONE_MINUS_SRC_ALPHA for alpha. */
    public static final BlendFunction TRANSLUCENT = new BlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
}
