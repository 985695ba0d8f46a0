/** Stand-in for Minecraft's Framebuffer (class_276): its texture size and its colour and depth attachments with their views, as plain textures that record what is drawn into them (there is no GPU); it can be drawn over another texture. */
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class class_276 {
    private final String name;
    public int field_1481;
    public int field_1482;
    public GpuTexture colorAttachment;
    public GpuTexture depthAttachment;
    private GpuTextureView colorView;
    private GpuTextureView depthView;

    protected class_276(String name) {
        this.name = name;
    }

    public GpuTexture method_30277() { return colorAttachment; }
    public GpuTexture method_30278() { return depthAttachment; }
    public GpuTextureView method_71639() { return colorView; }
    public GpuTextureView method_71640() { return depthView; }

    /** resize: new, empty attachments of the new size. */
    public void method_1234(int width, int height) {
        field_1482 = width;
        field_1481 = height;
        colorAttachment = new GpuTexture(name + " / Color");
        depthAttachment = new GpuTexture(name + " / Depth");
        colorView = new GpuTextureView(colorAttachment);
        depthView = new GpuTextureView(depthAttachment);
    }

    /** drawBlit: draws this framebuffer's colour over the whole target (recorded there). */
    public void method_68445(GpuTextureView target) {
        target.texture().blits.add(name + " with " + colorAttachment.vertices + " vertices");
    }

    /** delete: frees the attachments. */
    public void method_1238() {
        // Only drops the references, where Minecraft's delete also closes the GPU textures and
        // views.
        colorAttachment = null;
        depthAttachment = null;
        colorView = null;
        depthView = null;
    }
}
