/*
 * Captures a broad slice of the current GL state into an immutable record and writes it back
 * later, so the mod's passes can change GL freely in between. push only queries GL; its single
 * side effect, switching texture units to read their bindings, is undone before it returns. pop
 * must receive the Snapshot of a matching push on the same context.
 */
package pub.aesthetic.render.backends.gl;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Saves and restores the GL state the mod's own passes change around the game's drawing: enabled
 * tests, blending, depth, viewport, bound framebuffers with their read and draw buffers, program,
 * vertex array, array buffer and the 2D textures of units 0 and 1. Every value is read back from
 * GL, so the game's own state cache stays correct after a pop. Needs a current GL context.
 */
@Environment(EnvType.CLIENT)
public final class GlState {
    /**
     * Each of these capabilities is saved as enabled or disabled and restored the same way, in
     * this index order.
     */
    private static final int[] CAPABILITIES = {
        GL11.GL_BLEND, GL11.GL_CULL_FACE, GL11.GL_DEPTH_TEST, GL11.GL_SCISSOR_TEST, GL30.GL_FRAMEBUFFER_SRGB
    };
    /**
     * Only units 0 and 1 have their 2D binding saved; other units are left as the passes leave
     * them.
     */
    private static final int TEXTURE_UNITS = 2;

    private GlState() {
    }

    public static Snapshot push() {
        boolean[] enabled = new boolean[CAPABILITIES.length];
        for (int i = 0; i < CAPABILITIES.length; i++) {
            enabled[i] = GL11.glIsEnabled(CAPABILITIES[i]);
        }
        int[] viewport = new int[4];
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        // The active unit is read first, because the loop below changes it to query each unit's
        // binding.
        int activeTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        int[] textures = new int[TEXTURE_UNITS];
        for (int unit = 0; unit < TEXTURE_UNITS; unit++) {
            GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
            textures[unit] = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        }
        // Selecting the saved unit again leaves push with no visible effect on GL state.
        GL13.glActiveTexture(activeTexture);
        // The blend factors are stored as source RGB, destination RGB, source alpha, destination
        // alpha, which is the argument order pop passes to glBlendFuncSeparate.
        return new Snapshot(
            enabled,
            new int[] {
                GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB), GL11.glGetInteger(GL14.GL_BLEND_DST_RGB),
                GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA), GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA)
            },
            GL11.glGetInteger(GL20.GL_BLEND_EQUATION_RGB),
            GL11.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA),
            GL11.glGetInteger(GL11.GL_DEPTH_FUNC),
            GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK),
            viewport,
            GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING),
            GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING),
            GL11.glGetInteger(GL11.GL_READ_BUFFER),
            GL11.glGetInteger(GL11.GL_DRAW_BUFFER),
            GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM),
            GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING),
            GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING),
            activeTexture,
            textures
        );
    }

    /**
     * The framebuffers are bound again before their read and draw buffers are set, because those
     * two belong to the framebuffer bound at the time.
     */
    public static void pop(Snapshot snapshot) {
        GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, snapshot.readFramebuffer);
        GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, snapshot.drawFramebuffer);
        GL11.glReadBuffer(snapshot.readBuffer);
        GL11.glDrawBuffer(snapshot.drawBuffer);
        GL11.glViewport(snapshot.viewport[0], snapshot.viewport[1], snapshot.viewport[2], snapshot.viewport[3]);
        // Each capability is explicitly enabled or disabled, so the pass's changes are undone in
        // either direction.
        for (int i = 0; i < CAPABILITIES.length; i++) {
            if (snapshot.enabled[i]) {
                GL11.glEnable(CAPABILITIES[i]);
            } else {
                GL11.glDisable(CAPABILITIES[i]);
            }
        }
        GL14.glBlendFuncSeparate(snapshot.blendFunc[0], snapshot.blendFunc[1], snapshot.blendFunc[2], snapshot.blendFunc[3]);
        GL20.glBlendEquationSeparate(snapshot.blendEquationRgb, snapshot.blendEquationAlpha);
        GL11.glDepthFunc(snapshot.depthFunc);
        GL11.glDepthMask(snapshot.depthMask);
        // The program, vertex array and array buffer are rebound by name. A saved 0 unbinds them
        // again.
        GL20.glUseProgram(snapshot.program);
        GL30.glBindVertexArray(snapshot.vertexArray);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, snapshot.arrayBuffer);
        // Binding texture units leaves unit 1 active, so the saved active unit is restored last.
        for (int unit = 0; unit < TEXTURE_UNITS; unit++) {
            GL13.glActiveTexture(GL13.GL_TEXTURE0 + unit);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, snapshot.textures[unit]);
        }
        GL13.glActiveTexture(snapshot.activeTexture);
    }

    /**
     * The saved state; only {@link #pop} reads it.
     */
    @Environment(EnvType.CLIENT)
    public record Snapshot(boolean[] enabled, int[] blendFunc, int blendEquationRgb, int blendEquationAlpha,
            int depthFunc, boolean depthMask, int[] viewport, int readFramebuffer, int drawFramebuffer,
            int readBuffer, int drawBuffer, int program, int vertexArray, int arrayBuffer,
            int activeTexture, int[] textures) {
    }
}
