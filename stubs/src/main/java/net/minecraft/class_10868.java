/** Stand-in for Minecraft's GlTexture (class_10868): a GPU texture with its OpenGL id, as plain state. */
package net.minecraft;

public class class_10868 extends com.mojang.blaze3d.textures.GpuTexture {
    public int glId;

    public class_10868(String label) {
        super(label);
    }

    public int method_68427() { return glId; }
}
