/** Stand-in for Blaze3D's VertexFormat. */
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    /** Stand-in for VertexFormat.IndexType. */
    public enum class_5595 {
    }
}
