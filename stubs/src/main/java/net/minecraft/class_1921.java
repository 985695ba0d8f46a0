/** Stand-in for Minecraft's RenderLayer (class_1921): what vertices are written to and drawn with; a draw lands in the game's main framebuffer, or in the output override while one is set; a MultiPhase layer draws with its pipeline. */
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Consumer;

import pub.aesthetic.render.world.MoreMultiPhase;

public class class_1921 {
    /** Draws the built buffer into the output target: its vertices are recorded there. */
    public void method_60895(class_9801 buffer) {
        GpuTextureView target = RenderSystem.outputColorTextureOverride;
        class_310 client = class_310.method_1551();
        if (target == null && client != null) {
            target = client.method_1522().method_71639();
        }
        if (target != null) {
            target.texture().vertices += buffer.vertices.size();
        }
    }

    /** A layer of its own that draws one texture. */
    public static class_1921 method_65217(class_2960 texture) { return new class_1921(); }

    /** RenderLayer.of: a layer drawn with a pipeline and phases (its texture). */
    public static class_4687 method_24049(String name, int bufferSize, boolean hasCrumbling, boolean translucent,
            RenderPipeline pipeline, class_4688 phases) {
        // Only the pipeline and phases are kept; the name, buffer size and flags are dropped,
        // unlike the game's layer.
        return new class_4687(pipeline, phases);
    }

    /**
     * Stand-in for RenderLayer.MultiPhase, with the mod's RenderLayerMultiPhaseMixin applied as in the
     * game: a stored render-pass setup runs just before each indexed draw of this layer.
     */
    public static class class_4687 extends class_1921 implements MoreMultiPhase {
        public final RenderPipeline pipeline;
        public final class_4688 phases;
        private Consumer<RenderPass> renderPassSetup;

        class_4687(RenderPipeline pipeline, class_4688 phases) {
            this.pipeline = pipeline;
            this.phases = phases;
        }

        @Override
        public class_4687 withRenderPassSetup(Consumer<RenderPass> setup) {
            this.renderPassSetup = setup;
            return this;
        }

        /** Draws the built buffer; there is no GPU, so the indexed draw itself rasterises nothing. */
        @Override
        public void method_60895(class_9801 buffer) {
            super.method_60895(buffer);
            int vertices = buffer.vertices.size();
            int indexCount = pipeline.getVertexFormatMode() == VertexFormat.class_5596.field_27382 ? vertices / 4 * 6 : vertices;
            // The pass ignores every call, so anything the setup binds has no effect and nothing
            // is drawn.
            RenderPass pass = (baseVertex, firstIndex, count, instances) -> { };
            if (renderPassSetup != null) {
                renderPassSetup.accept(pass);
            }
            pass.drawIndexed(0, 0, indexCount, 1);
        }
    }

    /** Stand-in for RenderLayer.MultiPhaseParameters: the texture the layer samples. */
    public static class class_4688 {
        public final class_4668.class_5939 texture;

        class_4688(class_4668.class_5939 texture) {
            this.texture = texture;
        }

        public static class_4689 method_23598() { return new class_4689(); }

        /** Stand-in for MultiPhaseParameters.Builder. */
        public static class class_4689 {
            private class_4668.class_5939 texture;

            public class_4689 method_34577(class_4668.class_5939 texture) {
                this.texture = texture;
                return this;
            }

            /**
             * The outline argument is dropped, and only a texture phase can be set.
             */
            public class_4688 method_23617(boolean affectsOutline) { return new class_4688(texture); }
        }
    }
}
