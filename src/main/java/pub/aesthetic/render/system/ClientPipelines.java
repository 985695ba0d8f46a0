/*
 * Builds two translucent textured pipelines that differ only in culling, and wraps each in a
 * function from texture id to layer. Each function keeps its own concurrent map, so a texture gets
 * one layer per kind, made on the first request and returned after that. Layers are never removed.
 */
package pub.aesthetic.render.system;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_290;
import net.minecraft.class_2960;
import net.minecraft.class_4668;

/**
 * Render layers for the mod's textured world quads. Callers write position, colour and UV, four
 * vertices per quad, and get one layer per texture, made once and reused.
 */
@Environment(EnvType.CLIENT)
public final class ClientPipelines {
    /**
     * Built when the class is first loaded, before either function can be used.
     */
    private static final RenderPipeline TARGET_ESP_PIPELINE = texturedQuads("target_esp").build();
    /**
     * Particle quads spin about three axes, so both faces must be drawn.
     */
    private static final RenderPipeline PARTICLES_PIPELINE = texturedQuads("particles").withCull(false).build();

    public static final Function<class_2960, class_1921> TARGET_ESP = perTexture("target_esp", TARGET_ESP_PIPELINE);
    public static final Function<class_2960, class_1921> PARTICLES = perTexture("particles", PARTICLES_PIPELINE);

    private ClientPipelines() {
    }

    /**
     * The game's position-texture-colour shader, sampling the layer's texture, blended as
     * translucent.
     */
    private static RenderPipeline.Builder texturedQuads(String name) {
        // Only the location depends on name; shader, uniforms, sampler, blend and vertex format
        // are the same for both pipelines.
        return RenderPipeline.builder()
            .withLocation(class_2960.method_60655("baltikavisuals", "pipeline/" + name))
            .withVertexShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
            .withFragmentShader(class_2960.method_60655("minecraft", "core/position_tex_color"))
            .withUniform("DynamicTransforms", UniformType.UNIFORM_BUFFER)
            .withUniform("Projection", UniformType.UNIFORM_BUFFER)
            .withSampler("Sampler0")
            .withBlend(BlendFunction.TRANSLUCENT)
            .withVertexFormat(class_290.field_1575, VertexFormat.class_5596.field_27382);
    }

    private static Function<class_2960, class_1921> perTexture(String name, RenderPipeline pipeline) {
        Map<class_2960, class_1921> layers = new ConcurrentHashMap<>();
        // computeIfAbsent on a ConcurrentHashMap runs the builder at most once per texture, even
        // with callers on several threads. Every layer of one kind shares the name baltikavisuals_
        // plus name and the pipeline, and differs only in the bound texture.
        return texture -> layers.computeIfAbsent(texture, id -> class_1921.method_24049(
            "baltikavisuals_" + name,
            1536,
            false,
            true,
            pipeline,
            class_1921.class_4688.method_23598()
                .method_34577(new class_4668.class_4683(id, false))
                .method_23617(false)
        ));
    }
}
