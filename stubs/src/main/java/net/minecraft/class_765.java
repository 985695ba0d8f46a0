/** Stand-in for Minecraft's LightmapTextureManager (class_765): only the members the mod calls. */
package net.minecraft;

public class class_765 {
    /**
     * Empty bodies, unlike the game's lightmap manager, which updates and binds a real texture.
     */
    public void method_3313(float tickProgress) {}
    public void method_3315() {}
    public void method_3316() {}
}
