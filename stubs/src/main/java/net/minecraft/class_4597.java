/** Stand-in for Minecraft's VertexConsumerProvider (class_4597): only the members the mod calls. */
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** immediate: a provider of its own over the given memory. */
    static class_4598 method_22991(class_9799 allocator) {
        // The allocator is ignored; Minecraft's Immediate writes its vertices into that memory.
        return new class_4598();
    }

    /**
     * Stand-in for VertexConsumerProvider.Immediate: collects the vertices written per layer and draws
     * a layer's buffer when asked; {@link #drawn} keeps every drawn buffer so a run or a test can read it.
     */
    public static class class_4598 implements class_4597 {
        private final Map<class_1921, Collector> pending = new LinkedHashMap<>();
        public final List<class_9801> drawn = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            // Every layer keeps its own collector until drawn; Minecraft's Immediate draws a layer
            // on the shared allocator once another layer is requested.
            return pending.computeIfAbsent(layer, ignored -> new Collector());
        }

        /** Draws every layer written to since the last draw. */
        public void method_22993() {
            for (class_1921 layer : new ArrayList<>(pending.keySet())) {
                method_22994(layer);
            }
        }

        /** Draws one layer; a layer nothing was written to is not drawn. */
        public void method_22994(class_1921 layer) {
            Collector collector = pending.remove(layer);
            if (collector == null || collector.vertices.isEmpty()) {
                return;
            }
            class_9801 built = new class_9801(collector.vertices);
            drawn.add(built);
            layer.method_60895(built);
        }

        /** The vertices of one layer; colour and UV apply to the last vertex started. */
        private static final class Collector implements class_4588 {
            private final List<class_9801.Vertex> vertices = new ArrayList<>();

            @Override
            public class_4588 method_22912(float x, float y, float z) {
                vertices.add(new class_9801.Vertex(x, y, z, -1, 0f, 0f));
                return this;
            }

            @Override
            public class_4588 method_39415(int argb) {
                class_9801.Vertex last = vertices.remove(vertices.size() - 1);
                vertices.add(new class_9801.Vertex(last.x(), last.y(), last.z(), argb, last.u(), last.v()));
                return this;
            }

            @Override
            public class_4588 method_22913(float u, float v) {
                class_9801.Vertex last = vertices.remove(vertices.size() - 1);
                vertices.add(new class_9801.Vertex(last.x(), last.y(), last.z(), last.color(), u, v));
                return this;
            }
        }
    }
}
