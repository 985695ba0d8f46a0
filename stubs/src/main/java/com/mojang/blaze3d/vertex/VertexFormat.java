/** Stand-in for Blaze3D's VertexFormat. */
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    /** Stand-in for VertexFormat.IndexType. */
    public enum class_5595 {
    }

    /** Stand-in for VertexFormat.DrawMode: QUADS (field_27382) draws six indices per four vertices. */
    public enum class_5596 {
        field_27382
    }
}
