/** Stand-in for Minecraft's GameRenderer (class_757): holds the camera and the lightmap, and builds the basic perspective projection. */
package net.minecraft;

import org.joml.Matrix4f;

public class class_757 {
    public class_4184 camera = new class_4184();
    public class_765 lightmap = new class_765();
    public float aspectRatio = 854.0F / 480.0F;

    public class_4184 method_19418() { return camera; }
    public class_765 method_22974() { return lightmap; }

    /** getBasicProjectionMatrix: the perspective for a field of view in degrees; the mod hooks its result. */
    public Matrix4f method_22973(float fovDegrees) {
        return new Matrix4f().perspective((float) Math.toRadians(fovDegrees), aspectRatio, 0.05F, 1024.0F);
    }
}
