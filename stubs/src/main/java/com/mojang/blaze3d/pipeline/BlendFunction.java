/** Stand-in for Blaze3D's BlendFunction: source and destination factors (GL enums) for colour and alpha. */
package com.mojang.blaze3d.pipeline;

public record BlendFunction(int sourceColor, int destColor, int sourceAlpha, int destAlpha) {
    /** SRC_ALPHA, ONE_MINUS_SRC_ALPHA for colour; ONE, ONE_MINUS_SRC_ALPHA for alpha. */
    public static final BlendFunction TRANSLUCENT = new BlendFunction(770, 771, 1, 771);
}
