/** Stand-in for Minecraft's RenderPhase (class_4668): the texture phase of a render layer. */
package net.minecraft;

public class class_4668 {
    /** Stand-in for RenderPhase.TextureBase. */
    public static class class_5939 extends class_4668 {
    }

    /** Stand-in for RenderPhase.Texture: one texture, by identifier, sampled as Sampler0. */
    public static class class_4683 extends class_5939 {
        public final class_2960 texture;

        public class_4683(class_2960 texture, boolean mipmap) {
            this.texture = texture;
        }
    }
}
