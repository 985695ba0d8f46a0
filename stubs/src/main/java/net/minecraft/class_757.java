/** Stand-in for Minecraft's GameRenderer (class_757): holds the camera and the lightmap. */
package net.minecraft;

public class class_757 {
    public class_4184 camera = new class_4184();
    public class_765 lightmap = new class_765();

    public class_4184 method_19418() { return camera; }
    public class_765 method_22974() { return lightmap; }
}
