/** Stand-in for Minecraft's VertexFormats (class_290): the vertex layouts the mod's pipelines use. */
package net.minecraft;

import com.mojang.blaze3d.vertex.VertexFormat;

public final class class_290 {
    /** Position, texture UV, colour. */
    public static final VertexFormat field_1575 = new VertexFormat();
    /** Position, colour. */
    public static final VertexFormat field_1576 = new VertexFormat();

    private class_290() {
    }
}
