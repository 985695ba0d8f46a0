/** Stand-in for Minecraft's FogRenderer (class_758): works out the frame's fog; here it only gives back the fog colour. */
package net.minecraft;

import org.joml.Vector4f;

public class class_758 {
    public Vector4f fogColor = new Vector4f(0.75F, 0.85F, 1.0F, 1.0F);

    /** Sets up the frame's fog for a view distance in chunks and returns its colour. */
    public Vector4f method_3211(class_4184 camera, int viewDistance, boolean thick, class_9779 tickCounter, float skyDarkness, class_638 world) {
        return fogColor;
    }
}
