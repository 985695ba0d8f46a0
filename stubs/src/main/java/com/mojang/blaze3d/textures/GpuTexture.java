/** Stand-in for Blaze3D's GpuTexture: a texture known by its label that records what was drawn into it since it was last cleared (the vertices of each draw, and the framebuffers blitted over it), as there is no GPU. */
package com.mojang.blaze3d.textures;

import java.util.ArrayList;
import java.util.List;

public class GpuTexture {
    private final String label;
    /** Vertices drawn into this texture. */
    public int vertices;
    /** Each framebuffer drawn over this texture, with the vertices it held. */
    public final List<String> blits = new ArrayList<>();

    public GpuTexture(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
