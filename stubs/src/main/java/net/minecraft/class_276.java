/** Stand-in for Minecraft's Framebuffer (class_276): its texture size and its colour and depth attachments, as plain state (none are attached, as there is no GPU). */
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

public class class_276 {
    public int field_1481;
    public int field_1482;
    public GpuTexture colorAttachment;
    public GpuTexture depthAttachment;

    public GpuTexture method_30277() { return colorAttachment; }
    public GpuTexture method_30278() { return depthAttachment; }
}
