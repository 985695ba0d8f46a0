/*
 * Builds the sparks layer lazily under the class lock, and lets callers attach a render-pass setup
 * to a layer through MoreMultiPhase.
 */
package pub.aesthetic.render.world;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;

/**
 * World layers whose real drawing happens in a render-pass setup (see {@link MoreMultiPhase}).
 */
@Environment(EnvType.CLIENT)
public final class WorldRenderLayers {
    /**
     * Written and read only inside the synchronized SPARKS, so it is built at most once.
     */
    private static class_1921 sparks;

    private WorldRenderLayers() {
    }

    /**
     * The sparks draw their own instanced geometry from the setup; the layer's own quads only make
     * the buffer source draw it. Made on first use and reused, so its setup can be replaced.
     */
    public static synchronized class_1921 SPARKS() {
        if (sparks == null) {
            // Unlike ClientPipelines, there is no sampler: a position-colour shader, no culling,
            // translucent blending and no depth writes, so the sparks leave the depth buffer as it
            // was and show from either side.
            RenderPipeline pipeline = RenderPipeline.builder()
                .withLocation(class_2960.method_60655("baltikavisuals", "pipeline/sparks"))
                .withVertexShader(class_2960.method_60655("minecraft", "core/position_color"))
                .withFragmentShader(class_2960.method_60655("minecraft", "core/position_color"))
                .withUniform("DynamicTransforms", UniformType.UNIFORM_BUFFER)
                .withUniform("Projection", UniformType.UNIFORM_BUFFER)
                .withBlend(BlendFunction.TRANSLUCENT)
                .withCull(false)
                .withDepthWrite(false)
                .withVertexFormat(class_290.field_1576, VertexFormat.class_5596.field_27382)
                .build();
            // The state builder sets no texture, matching a pipeline that has no sampler.
            sparks = class_1921.method_24049("baltikavisuals_sparks", 256, false, true, pipeline,
                class_1921.class_4688.method_23598().method_23617(false));
        }
        return sparks;
    }

    /**
     * Stores the setup on the layer, replacing any earlier one; null removes it. It runs each time
     * the layer is drawn, just before the draw call.
     */
    public static class_1921.class_4687 withRenderPassSetup(class_1921 layer, Consumer<RenderPass> setupOrNull) {
        // The cast throws ClassCastException for a layer that isn't a class_4687, so only layers
        // of that type can take a setup.
        return MoreMultiPhase.cast((class_1921.class_4687) layer).withRenderPassSetup(setupOrNull);
    }
}
