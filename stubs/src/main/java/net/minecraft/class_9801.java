/** Stand-in for Minecraft's BuiltBuffer (class_9801): the vertices written to one layer, ready to draw. */
package net.minecraft;

import java.util.List;

public class class_9801 {
    public final List<Vertex> vertices;

    public class_9801(List<Vertex> vertices) {
        this.vertices = List.copyOf(vertices);
    }

    /** One vertex: position after the matrix, ARGB colour, texture UV. */
    public record Vertex(float x, float y, float z, int color, float u, float v) {
    }
}
