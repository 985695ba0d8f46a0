/** Stand-in for Blaze3D's RenderPipeline: the shaders and vertex format a render layer draws with; its fixed GPU state is not kept, as there is no GPU. */
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.class_2960;

public final class RenderPipeline {
    private final Builder settings;

    private RenderPipeline(Builder settings) {
        this.settings = settings;
    }

    public static Builder builder() { return new Builder(); }

    public VertexFormat.class_5596 getVertexFormatMode() { return settings.drawMode; }

    /** Stand-in for RenderPipeline.Builder. */
    public static final class Builder {
        private class_2960 location;
        private class_2960 vertexShader;
        private class_2960 fragmentShader;
        private VertexFormat vertexFormat;
        private VertexFormat.class_5596 drawMode;

        public Builder withLocation(class_2960 location) { this.location = location; return this; }
        public Builder withVertexShader(class_2960 shader) { this.vertexShader = shader; return this; }
        public Builder withFragmentShader(class_2960 shader) { this.fragmentShader = shader; return this; }
        /**
         * The sampler name is dropped here, as are uniforms below; Blaze3D's builder keeps both
         * for the pipeline's shader bindings.
         */
        public Builder withSampler(String sampler) { return this; }
        public Builder withUniform(String name, UniformType type) { return this; }
        public Builder withBlend(BlendFunction blend) { return this; }
        public Builder withCull(boolean cull) { return this; }
        public Builder withDepthWrite(boolean depthWrite) { return this; }

        public Builder withVertexFormat(VertexFormat format, VertexFormat.class_5596 drawMode) {
            this.vertexFormat = format;
            this.drawMode = drawMode;
            return this;
        }

        public RenderPipeline build() {
            if (location == null || vertexShader == null || fragmentShader == null || vertexFormat == null) {
                throw new IllegalStateException("A pipeline needs a location, both shaders and a vertex format");
            }
            return new RenderPipeline(this);
        }
    }
}
