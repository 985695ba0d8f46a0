/** Stand-in for Minecraft's Sprite (class_1058): a region of a texture atlas, as plain state. */
package net.minecraft;

public class class_1058 {
    public class_2960 atlasId;
    public float minU;
    public float maxU;
    public float minV;
    public float maxV;
    public float progress;

    public float method_23842() { return progress; }
    public float method_4575() { return maxV; }
    public float method_4577() { return maxU; }
    public class_2960 method_45852() { return atlasId; }
    public float method_4593() { return minV; }
    public float method_4594() { return minU; }
}
