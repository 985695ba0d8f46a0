/** Stand-in for Minecraft's LightmapTextureManager (class_765): the lightmap is switched on and off; there is no GPU to bind it to. */
package net.minecraft;

public class class_765 {
    public void method_3315() {}
    public void method_3316() {}
}
