/*
 * Takes the colour texture through two draws of the fog-blur program. The first writes textures[0]
 * through framebuffers[0]; the second reads textures[0] and writes textures[1] through
 * framebuffers[1], whose ids are handed back. Both draws share one set of uniforms and the depth
 * texture on unit 1, set once per render, and only direction and tint strength change between
 * them. Targets, program and vertex array live across frames until destroy, so the returned ids
 * stay valid only until a render at another size or destroy.
 */
package pub.aesthetic.render.postfx;

import java.nio.FloatBuffer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import pub.aesthetic.render.backends.gl.GlState;
import pub.aesthetic.render.backends.gl.ShaderProgram;

/**
 * Blurs the world's colour by fog distance read from its depth, in a horizontal then a vertical
 * pass, and tints it by the same fog amount. The result lands in the pass's own framebuffer; the GL
 * state, including the bound framebuffer, is as before when render returns. GL objects are made on
 * first use and kept at the last size until destroy. Needs a current GL context.
 */
@Environment(EnvType.CLIENT)
public final class FogBlurPass {
    private static final String VERTEX_SHADER = "assets/baltikavisuals/shaders/postfx/fog_blur.vert";
    private static final String FRAGMENT_SHADER = "assets/baltikavisuals/shaders/postfx/fog_blur.frag";
    /**
     * Shared empty result, handed back when a target is incomplete, so the caller sees framebuffer
     * 0 instead of a half-built one.
     */
    private static final Result NOTHING = new Result(0, 0);

    private ShaderProgram program;
    /**
     * Bound for both draws. Nothing here attaches vertex buffers to it, and each pass draws three
     * vertices from it; it is made and deleted together with program.
     */
    private int vertexArray;
    /**
     * Index 0 holds the horizontal pass, index 1 the finished result.
     */
    private final int[] framebuffers = new int[2];
    private final int[] textures = new int[2];
    private int width;
    private int height;
    private final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);

    /**
     * A blur radius below 0 counts as 0, while near, far, fog range and tint go to the shader
     * unchanged. The returned ids are owned by this pass and are deleted by it on resize or
     * destroy.
     */
    public Result render(TextureBinding color, TextureBinding depth, int width, int height, float blurRadiusPx,
            Matrix4f inverseProjection, boolean inverseProjectionValid, float near, float far, float fogStart,
            float fogEnd, float tintR, float tintG, float tintB, float tintStrength) {
        // Pushed before any GL change and popped in finally, so a failing shader load or draw
        // still restores the caller's state.
        GlState.Snapshot state = GlState.push();
        try {
            // Only units 0 and 1 are used below, and GlState restores exactly those.
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            // Targets are checked before the program, so a frame whose targets are incomplete
            // returns without compiling any shader.
            if (!ensureTargets(width, height)) {
                return NOTHING;
            }
            if (program == null) {
                program = ShaderProgram.fromResources(VERTEX_SHADER, FRAGMENT_SHADER);
                vertexArray = GL30.glGenVertexArrays();
            }
            // Anything the caller left on could clip, reject, cull or blend the pass; with sRGB
            // writes off, the shader's output is stored without conversion.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL30.GL_FRAMEBUFFER_SRGB);
            GL11.glViewport(0, 0, width, height);

            program.use();
            GL30.glBindVertexArray(vertexArray);
            // uColor reads unit 0 and uDepth unit 1, matching the binds below and in drawPass.
            GL20.glUniform1i(program.getUniformLocation("uColor"), 0);
            GL20.glUniform1i(program.getUniformLocation("uDepth"), 1);
            GL20.glUniform1f(program.getUniformLocation("uBlurRadius"), Math.max(0.0f, blurRadiusPx));
            // clear sets the position back to 0, so get writes all 16 floats from the start and
            // glUniformMatrix4fv reads them from there; JOML writes column-major, hence no
            // transpose.
            matrixBuffer.clear();
            inverseProjection.get(matrixBuffer);
            GL20.glUniformMatrix4fv(program.getUniformLocation("uInverseProjection"), false, matrixBuffer);
            GL20.glUniform1i(program.getUniformLocation("uInverseProjectionValid"), inverseProjectionValid ? 1 : 0);
            GL20.glUniform1f(program.getUniformLocation("uNear"), near);
            GL20.glUniform1f(program.getUniformLocation("uFar"), far);
            GL20.glUniform1f(program.getUniformLocation("uFogStart"), fogStart);
            GL20.glUniform1f(program.getUniformLocation("uFogEnd"), fogEnd);
            GL20.glUniform3f(program.getUniformLocation("uTint"), tintR, tintG, tintB);

            // Depth goes on unit 1 once for both passes; unit 0 is then made active again so
            // drawPass's source bind lands on unit 0.
            GL13.glActiveTexture(GL13.GL_TEXTURE1);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, depth.textureId());
            GL13.glActiveTexture(GL13.GL_TEXTURE0);
            // The tint goes in once, with the second pass, so it is not applied twice.
            drawPass(framebuffers[0], color.textureId(), 1.0f, 0.0f, 0.0f);
            // Must follow the first draw: it samples textures[0], which the horizontal pass has
            // just written, and runs along (0, 1).
            drawPass(framebuffers[1], textures[0], 0.0f, 1.0f, tintStrength);
            return new Result(framebuffers[1], textures[1]);
        } finally {
            GlState.pop(state);
        }
    }

    /**
     * Needs the GL context the objects were made in. A second call finds every name at 0 and
     * program null, and does nothing; a later render makes everything again.
     */
    public void destroy() {
        deleteTargets();
        if (program != null) {
            program.delete();
            program = null;
            GL30.glDeleteVertexArrays(vertexArray);
            vertexArray = 0;
        }
    }

    /**
     * Relies on render having made the program current, bound the vertex array and made unit 0
     * active; the source texture binds to that unit.
     */
    private void drawPass(int framebuffer, int sourceTexture, float directionX, float directionY, float tintStrength) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, sourceTexture);
        GL20.glUniform2f(program.getUniformLocation("uDirection"), directionX, directionY);
        GL20.glUniform1f(program.getUniformLocation("uTintStrength"), tintStrength);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
    }

    /**
     * Keeps both colour targets at the requested size, remaking them when it changes. A target GL
     * reports incomplete is deleted, and the frame is skipped.
     */
    private boolean ensureTargets(int width, int height) {
        // framebuffers[0] != 0 stands for targets that exist; a failed build leaves it 0, so the
        // next frame tries again.
        if (framebuffers[0] != 0 && this.width == width && this.height == height) {
            return true;
        }
        deleteTargets();
        for (int i = 0; i < 2; i++) {
            textures[i] = GL11.glGenTextures();
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, textures[i]);
            // The shader reads exact texels, so one level and no filtering.
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
            GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 0);
            // Storage is allocated with no data (pointer 0), so its texels are undefined until the
            // first pass writes them.
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, 0L);
            framebuffers[i] = GL30.glGenFramebuffers();
            GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffers[i]);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, textures[i], 0);
            // On failure both targets go, including the first when the second fails, and width and
            // height drop to 0.
            if (GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER) != GL30.GL_FRAMEBUFFER_COMPLETE) {
                deleteTargets();
                return false;
            }
        }
        // Recorded only once both targets are complete, so a failed size is never taken as
        // current.
        this.width = width;
        this.height = height;
        return true;
    }

    private void deleteTargets() {
        for (int i = 0; i < 2; i++) {
            if (framebuffers[i] != 0) {
                GL30.glDeleteFramebuffers(framebuffers[i]);
                framebuffers[i] = 0;
            }
            if (textures[i] != 0) {
                GL11.glDeleteTextures(textures[i]);
                textures[i] = 0;
            }
        }
        width = 0;
        height = 0;
    }

    /**
     * A GL texture name and the target it was made for.
     */
    @Environment(EnvType.CLIENT)
    public record TextureBinding(int textureId, int target) {
        public boolean isTexture2D() {
            return textureId > 0 && target == GL11.GL_TEXTURE_2D;
        }
    }

    /**
     * The framebuffer whose COLOR_ATTACHMENT0 holds the result, and that texture; both are 0 when
     * nothing was drawn.
     */
    @Environment(EnvType.CLIENT)
    public record Result(int framebuffer, int colorTexture) {
    }
}
