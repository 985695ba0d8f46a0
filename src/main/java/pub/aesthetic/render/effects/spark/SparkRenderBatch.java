/*
 * Draws every active spark particle from SparkEmitterManager in one instanced OpenGL call, with
 * per-particle data read by the shader from a shader storage buffer of 16 floats per particle.
 * Each render call first applies any pending reset, then checks SSBO support, uploads the particle
 * list, derives the camera basis and view-projection matrix, and attaches a setup callback to the
 * sparks render layer that sets blend and depth state and issues the draw. GPU objects are created
 * lazily on the first frame that has particles. After 120 idle frames, reset raises a flag and the
 * next render call with a current context deletes them. Tuning setters and the per-frame read of
 * their values share the instance lock.
 */
package pub.aesthetic.render.effects.spark;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL31;
import org.lwjgl.opengl.GL43;
import org.lwjgl.opengl.GLCapabilities;

import pub.aesthetic.render.backends.gl.GlState;
import pub.aesthetic.render.backends.gl.ShaderProgram;
import pub.aesthetic.render.world.WorldRenderLayers;
import pub.aesthetic.render.world.WorldRenderer;

@Environment(EnvType.CLIENT)
public final class SparkRenderBatch {
    /**
     * The only instance, reached through getInstance; the constructor is private.
     */
    private static final SparkRenderBatch INSTANCE = new SparkRenderBatch();

    /**
     * Starting and minimum capacity, counted in particles; growCapacity doubles from this value.
     */
    private static final int INITIAL_PARTICLE_CAPACITY = 256;
    /**
     * Consecutive frames with no client, world, window or particles before reset is requested; the
     * counter is capped at this value.
     */
    private static final int IDLE_FRAMES_BEFORE_DESTROY = 120;
    /**
     * Four vec4 groups per particle, so the stride is 16 * 4 = 64 bytes.
     */
    private static final int FLOATS_PER_PARTICLE = 16;
    private static final int PARTICLE_STRIDE_BYTES = FLOATS_PER_PARTICLE * Float.BYTES;
    private static final float EPSILON = 1.0e-5f;

    /**
     * ssboSupported means something only after capabilitiesChecked is true, and the check is
     * cached only once a GL context exists.
     */
    private boolean ssboSupported = false;
    private boolean capabilitiesChecked = false;
    private ShaderProgram shaderProgram;
    private int vao;
    private int quadVbo;
    private int ssbo;
    /**
     * Counted in particles; zero after destroyResources until initializeResources sets it again,
     * which happens before any upload because ensureResources runs first.
     */
    private int particleCapacity;
    /**
     * CPU staging copy sized to particleCapacity * 64 bytes and replaced whenever the capacity
     * grows.
     */
    private ByteBuffer uploadBuffer;

    /**
     * Uniform locations, looked up again every time the shader program is created.
     */
    private int uniformViewProjection;
    private int uniformCameraPosition;
    private int uniformCameraRight;
    private int uniformCameraUp;
    private int uniformCameraForward;
    private int uniformViewportSize;
    private int uniformEllipseRadius;
    private int uniformTailLength;
    private int uniformGlowIntensity;
    private int uniformHdrIntensity;
    private int uniformTime;

    private final FloatBuffer matrixBuffer = BufferUtils.createFloatBuffer(16);
    private int idleFrameCounter;
    /**
     * Volatile so render can test it without the lock; processPendingReset checks it again under
     * the lock before acting.
     */
    private volatile boolean pendingReset = false;

    /**
     * Defaults for the shader tuning values; writes and the per-frame read both hold the instance
     * lock.
     */
    private float ellipseRadius = 0.35f;
    private float tailLength = 1.65f;
    private float glowIntensity = 1.15f;
    private float hdrIntensity = 1.0f;

    private SparkRenderBatch() {
    }

    public static SparkRenderBatch getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false while no GL context is current, and that result is not cached, so a later call
     * checks again.
     */
    public boolean isSupported() {
        return ensureCapabilities();
    }

    /**
     * Each setter rejects NaN and infinities; radius and tail length must be above zero, while
     * glow and HDR intensity may be zero.
     */
    public synchronized void setEllipseRadius(float ellipseRadius) {
        if (!Float.isFinite(ellipseRadius) || ellipseRadius <= 0.0f) {
            throw new IllegalArgumentException("ellipseRadius must be positive and finite.");
        }
        this.ellipseRadius = ellipseRadius;
    }

    public synchronized void setTailLength(float tailLength) {
        if (!Float.isFinite(tailLength) || tailLength <= 0.0f) {
            throw new IllegalArgumentException("tailLength must be positive and finite.");
        }
        this.tailLength = tailLength;
    }

    public synchronized void setGlowIntensity(float glowIntensity) {
        if (!Float.isFinite(glowIntensity) || glowIntensity < 0.0f) {
            throw new IllegalArgumentException("glowIntensity must be non-negative and finite.");
        }
        this.glowIntensity = glowIntensity;
    }

    public synchronized void setHdrIntensity(float hdrIntensity) {
        if (!Float.isFinite(hdrIntensity) || hdrIntensity < 0.0f) {
            throw new IllegalArgumentException("hdrIntensity must be non-negative and finite.");
        }
        this.hdrIntensity = hdrIntensity;
    }

    public void render(WorldRenderer worldRenderer) {
        if (worldRenderer == null) {
            return;
        }

        // A pending reset is handled before anything else, so a request from the previous frame's
        // idle check takes effect now.
        if (pendingReset) {
            processPendingReset();
        }

        if (!ensureCapabilities()) {
            return;
        }

        class_310 client = class_310.method_1551();
        // A frame without client, world or window counts as idle; Math.min stops the counter at
        // 120 so it cannot overflow.
        if (client == null || client.field_1687 == null || client.method_22683() == null) {
            idleFrameCounter = Math.min(IDLE_FRAMES_BEFORE_DESTROY, idleFrameCounter + 1);
            maybeDestroyResources();
            return;
        }

        SparkEmitterManager emitterManager = SparkEmitterManager.getInstance();
        List<SparkParticle> particles = emitterManager.activeParticles();
        int particleCount = particles.size();
        if (particleCount <= 0) {
            idleFrameCounter = Math.min(IDLE_FRAMES_BEFORE_DESTROY, idleFrameCounter + 1);
            maybeDestroyResources();
            return;
        }

        // Any frame with particles restarts the idle count. Resources must exist before
        // uploadParticles, which writes into uploadBuffer and ssbo.
        idleFrameCounter = 0;
        ensureResources();
        uploadParticles(particles);

        class_4184 camera = worldRenderer.camera();
        class_243 cameraPos = camera.method_19326();
        // The camera rotation maps the unit X, Y and Z axes to world-space right, up and forward
        // vectors for billboarding in the shader.
        Quaternionf rotation = new Quaternionf(camera.method_23767());
        Vector3f cameraRight = new Vector3f(1.0f, 0.0f, 0.0f);
        Vector3f cameraUp = new Vector3f(0.0f, 1.0f, 0.0f);
        Vector3f cameraForward = new Vector3f(0.0f, 0.0f, 1.0f);
        rotation.transform(cameraRight);
        rotation.transform(cameraUp);
        rotation.transform(cameraForward);

        Matrix4f projectionMatrix = worldRenderer.projectionMatrix();
        Matrix4f modelViewMatrix = worldRenderer.positionMatrix();
        // The product is projection times model-view, so model-view is applied to a point first.
        Matrix4f viewProjection = new Matrix4f(projectionMatrix).mul(modelViewMatrix);

        matrixBuffer.clear();
        // JOML writes the 16 floats without moving the position, so the buffer is ready as is.
        viewProjection.get(matrixBuffer);
        // The read-only view shares storage with matrixBuffer. The draw callback rewinds it when
        // the layer is flushed, which happens later in this same call, before the next frame
        // writes the buffer again.
        FloatBuffer viewProjectionBuffer = matrixBuffer.asReadOnlyBuffer();

        // Math.max(1, ...) keeps each viewport dimension at least 1, so the shader never receives
        // a zero size.
        float viewportWidth = Math.max(1, client.method_22683().method_4489());
        float viewportHeight = Math.max(1, client.method_22683().method_4506());
        // Adding the tick delta to the world time gives a time that moves between ticks.
        float worldTime = client.field_1687.method_8510() + emitterManager.tickDelta();
        float ellipseRadiusLocal;
        float tailLengthLocal;
        float glowIntensityLocal;
        float hdrIntensityLocal;

        // The four values are copied together under the lock, so a setter cannot change one of
        // them partway through a frame; the lambda captures these copies.
        synchronized (this) {
            ellipseRadiusLocal = ellipseRadius;
            tailLengthLocal = tailLength;
            glowIntensityLocal = glowIntensity;
            hdrIntensityLocal = hdrIntensity;
        }

        class_1921 baseLayer = WorldRenderLayers.SPARKS();
        // The callback runs only when the buffer source draws this layer, and it issues the whole
        // instanced draw itself.
        class_1921.class_4687 configuredLayer = WorldRenderLayers.withRenderPassSetup(baseLayer, renderPass -> {
            GlState.Snapshot previous = GlState.push();
            try {
                // Blending with ONE, ONE and ADD for both color and alpha sums sparks into the
                // target, so draw order does not matter and no sorting is needed.
                GL11.glEnable(GL11.GL_BLEND);
                GL14.glBlendFuncSeparate(
                    GL11.GL_ONE,
                    GL11.GL_ONE,
                    GL11.GL_ONE,
                    GL11.GL_ONE
                );
                GL14.glBlendEquation(GL14.GL_FUNC_ADD);
                // Culling is disabled so the quad shows from either side. The depth test with
                // LEQUAL hides sparks behind geometry, and with depth writes off sparks do not
                // hide each other.
                GL11.glDisable(GL11.GL_CULL_FACE);
                GL11.glEnable(GL11.GL_DEPTH_TEST);
                GL11.glDepthFunc(GL11.GL_LEQUAL);
                GL11.glDepthMask(false);

                shaderProgram.use();

                viewProjectionBuffer.rewind();
                GL20.glUniformMatrix4fv(uniformViewProjection, false, viewProjectionBuffer);
                GL20.glUniform3f(uniformCameraPosition, (float) cameraPos.field_1352, (float) cameraPos.field_1351, (float) cameraPos.field_1350);
                GL20.glUniform3f(uniformCameraRight, cameraRight.x, cameraRight.y, cameraRight.z);
                GL20.glUniform3f(uniformCameraUp, cameraUp.x, cameraUp.y, cameraUp.z);
                GL20.glUniform3f(uniformCameraForward, cameraForward.x, cameraForward.y, cameraForward.z);
                GL20.glUniform2f(uniformViewportSize, viewportWidth, viewportHeight);
                GL20.glUniform1f(uniformEllipseRadius, ellipseRadiusLocal);
                GL20.glUniform1f(uniformTailLength, tailLengthLocal);
                GL20.glUniform1f(uniformGlowIntensity, glowIntensityLocal);
                GL20.glUniform1f(uniformHdrIntensity, hdrIntensityLocal);
                GL20.glUniform1f(uniformTime, worldTime);

                GL30.glBindVertexArray(vao);
                GL30.glBindBufferBase(GL43.GL_SHADER_STORAGE_BUFFER, 0, ssbo);
                // Four triangle-strip vertices per instance, one instance per particle, with the
                // particle buffer bound at SSBO binding 0.
                GL31.glDrawArraysInstanced(GL11.GL_TRIANGLE_STRIP, 0, 4, particleCount);
            } finally {
                // Cleanup runs even if a call above throws: bindings, program and depth mask are
                // restored before GlState.pop restores the saved snapshot.
                GL30.glBindBufferBase(GL43.GL_SHADER_STORAGE_BUFFER, 0, 0);
                GL30.glBindVertexArray(0);
                GL20.glUseProgram(0);
                GL11.glDepthMask(true);
                GlState.pop(previous);
            }
        });

        class_4597.class_4598 bufferSource = worldRenderer.bufferSource();
        try {
            // The buffer source draws a layer only when vertices were written to it. One zero-area
            // quad makes it draw this layer, which runs the setup above; the quad covers no pixel.
            class_4588 anchor = bufferSource.getBuffer(configuredLayer);
            for (int corner = 0; corner < 4; corner++) {
                // All four vertices sit at the origin, so the quad has zero area.
                anchor.method_22912(0.0f, 0.0f, 0.0f).method_39415(0);
            }
            bufferSource.method_22994(configuredLayer);
        } finally {
            // The callback is cleared even on failure, so later uses of the base layer do not
            // repeat this draw with data captured from this frame.
            WorldRenderLayers.withRenderPassSetup(baseLayer, null);
        }
    }

    /**
     * Only flags the teardown and never touches GL here, so any thread may call it; render does
     * the deletion while a context is current.
     */
    public synchronized void reset() {
        pendingReset = true;
        idleFrameCounter = 0;
    }

    private void ensureResources() {
        // Lock-free fast path; initializeResources checks again under the lock.
        if (shaderProgram != null && vao != 0 && quadVbo != 0 && ssbo != 0) {
            return;
        }
        initializeResources();
    }

    private synchronized void initializeResources() {
        if (shaderProgram != null && vao != 0 && quadVbo != 0 && ssbo != 0) {
            return;
        }
        // Creates the shader and reads uniform locations first, then builds the quad vertex array
        // and the particle buffer.
        shaderProgram = ShaderProgram.fromResources("assets/baltikavisuals/shaders/sparks/sparks.vert", "assets/baltikavisuals/shaders/sparks/sparks.frag");
        uniformViewProjection = shaderProgram.getUniformLocation("uViewProjection");
        uniformCameraPosition = shaderProgram.getUniformLocation("uCameraPosition");
        uniformCameraRight = shaderProgram.getUniformLocation("uCameraRight");
        uniformCameraUp = shaderProgram.getUniformLocation("uCameraUp");
        uniformCameraForward = shaderProgram.getUniformLocation("uCameraForward");
        uniformViewportSize = shaderProgram.getUniformLocation("uViewportSize");
        uniformEllipseRadius = shaderProgram.getUniformLocation("uEllipseRadius");
        uniformTailLength = shaderProgram.getUniformLocation("uTailLength");
        uniformGlowIntensity = shaderProgram.getUniformLocation("uGlowIntensity");
        uniformHdrIntensity = shaderProgram.getUniformLocation("uHdrIntensity");
        uniformTime = shaderProgram.getUniformLocation("uTime");

        vao = GL30.glGenVertexArrays();
        quadVbo = GL15.glGenBuffers();
        GL30.glBindVertexArray(vao);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, quadVbo);
        // The quad spans x from -1 to 1 and y from 0 to 1; in strip order
        // (-1,0),(1,0),(-1,1),(1,1) it forms two triangles sharing a diagonal.
        float[] quadVertices = {
            -1.0f, 0.0f,
             1.0f, 0.0f,
            -1.0f, 1.0f,
             1.0f, 1.0f
        };
        GL15.glBufferData(GL15.GL_ARRAY_BUFFER, quadVertices, GL15.GL_STATIC_DRAW);
        GL20.glEnableVertexAttribArray(0);
        // Attribute 0 reads two floats per vertex with an 8-byte stride.
        GL20.glVertexAttribPointer(0, 2, GL11.GL_FLOAT, false, Float.BYTES * 2, 0L);
        GL30.glBindVertexArray(0);
        GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);

        ssbo = GL15.glGenBuffers();
        GL15.glBindBuffer(GL43.GL_SHADER_STORAGE_BUFFER, ssbo);
        particleCapacity = INITIAL_PARTICLE_CAPACITY;
        // Allocates 256 * 64 = 16384 bytes at first, with DYNAMIC_DRAW because the data is
        // rewritten every frame.
        GL15.glBufferData(GL43.GL_SHADER_STORAGE_BUFFER, (long) particleCapacity * PARTICLE_STRIDE_BYTES, GL15.GL_DYNAMIC_DRAW);
        GL15.glBindBuffer(GL43.GL_SHADER_STORAGE_BUFFER, 0);

        uploadBuffer = BufferUtils.createByteBuffer(particleCapacity * PARTICLE_STRIDE_BYTES);
    }

    /**
     * Each handle is set back to zero so ensureResources sees it as missing and rebuilds it; the
     * caller drops uploadBuffer.
     */
    private void destroyResources() {
        if (shaderProgram != null) {
            shaderProgram.delete();
            shaderProgram = null;
        }
        if (vao != 0) {
            GL30.glDeleteVertexArrays(vao);
            vao = 0;
        }
        if (quadVbo != 0) {
            GL15.glDeleteBuffers(quadVbo);
            quadVbo = 0;
        }
        if (ssbo != 0) {
            GL15.glDeleteBuffers(ssbo);
            ssbo = 0;
        }
        particleCapacity = 0;
    }

    private void uploadParticles(List<SparkParticle> particles) {
        int particleCount = particles.size();
        // Capacity never drops below 256. For example, 600 particles with capacity 256 call
        // growCapacity(600).
        int requiredCapacity = Math.max(INITIAL_PARTICLE_CAPACITY, particleCount);
        if (requiredCapacity > particleCapacity) {
            growCapacity(requiredCapacity);
        }

        uploadBuffer.clear();
        for (int i = 0; i < particleCount; ++i) {
            SparkParticle particle = particles.get(i);
            class_243 position = particle.position();
            class_243 velocity = particle.velocity();

            double lifetime = particle.lifetime();
            double age = particle.age();
            // For lifetimes at or below 1e-5 the particle counts as finished, with progress 1,
            // which avoids dividing by zero. Otherwise method_15363 receives age / lifetime with
            // bounds 0 and 1; for example age 10 and lifetime 40 give 0.25 and a slowdown of 0.75.
            float lifeProgress = lifetime > 1.0e-5 ? class_3532.method_15363((float) (age / lifetime), 0.0f, 1.0f) : 1.0f;

            Vector3f color = particle.color();
            float emissive = particle.emissiveStrength();
            // Size is held at EPSILON or above, so the shader never receives zero or a negative
            // value.
            float size = Math.max(EPSILON, particle.size());
            float speed = (float) velocity.method_1033();
            float slowdown = Math.max(0.0f, 1.0f - lifeProgress);
            float randomSeed = computeRandomSeed(position, velocity, i);

            // The write order must match the shader's per-particle layout: position and progress,
            // velocity and lifetime, color and emissive strength, then size, speed, slowdown and
            // seed.
            uploadBuffer.putFloat((float) position.field_1352);
            uploadBuffer.putFloat((float) position.field_1351);
            uploadBuffer.putFloat((float) position.field_1350);
            uploadBuffer.putFloat(lifeProgress);

            uploadBuffer.putFloat((float) velocity.field_1352);
            uploadBuffer.putFloat((float) velocity.field_1351);
            uploadBuffer.putFloat((float) velocity.field_1350);
            uploadBuffer.putFloat((float) lifetime);

            uploadBuffer.putFloat(color.x);
            uploadBuffer.putFloat(color.y);
            uploadBuffer.putFloat(color.z);
            uploadBuffer.putFloat(emissive);

            uploadBuffer.putFloat(size);
            uploadBuffer.putFloat(speed);
            uploadBuffer.putFloat(slowdown);
            uploadBuffer.putFloat(randomSeed);
        }
        // flip sets the limit to particleCount * 64 bytes, so only the records written this frame
        // are uploaded.
        uploadBuffer.flip();

        GL15.glBindBuffer(GL43.GL_SHADER_STORAGE_BUFFER, ssbo);
        // Writing at offset 0 always fits, because the capacity was raised to at least
        // particleCount above.
        GL15.glBufferSubData(GL43.GL_SHADER_STORAGE_BUFFER, 0L, uploadBuffer);
        GL15.glBindBuffer(GL43.GL_SHADER_STORAGE_BUFFER, 0);
    }

    /**
     * Doubles until the request fits: 256 with 600 required goes to 512, then 1024. It needs a
     * capacity above zero, which initializeResources provides. glBufferData reallocates the
     * storage and discards the old contents, which is acceptable because every upload rewrites all
     * records.
     */
    private void growCapacity(int requiredCapacity) {
        int newCapacity = particleCapacity;
        while (newCapacity < requiredCapacity) {
            newCapacity *= 2;
        }
        particleCapacity = newCapacity;
        uploadBuffer = BufferUtils.createByteBuffer(particleCapacity * PARTICLE_STRIDE_BYTES);
        GL15.glBindBuffer(GL43.GL_SHADER_STORAGE_BUFFER, ssbo);
        GL15.glBufferData(GL43.GL_SHADER_STORAGE_BUFFER, (long) particleCapacity * PARTICLE_STRIDE_BYTES, GL15.GL_DYNAMIC_DRAW);
        GL15.glBindBuffer(GL43.GL_SHADER_STORAGE_BUFFER, 0);
    }

    /**
     * Combines the bit patterns of the position components, a velocity-derived value and a
     * multiple of the index, then mixes them with xor-shift and multiply steps. The low 32 bits
     * divided by 2^32 give a value in [0, 1), and equal inputs always give the same seed.
     */
    private float computeRandomSeed(class_243 position, class_243 velocity, int index) {
        long hash = Double.doubleToLongBits(position.field_1352)
            ^ Long.rotateLeft(Double.doubleToLongBits(position.field_1351), 13)
            ^ Long.rotateLeft(Double.doubleToLongBits(position.field_1350), 27)
            ^ Long.rotateLeft(Double.doubleToLongBits(velocity.method_1027()), 41)
            ^ ((long) index * 0x9E3779B97F4A7C15L);
        hash ^= (hash >>> 33);
        hash *= 0xff51afd7ed558ccdL;
        hash ^= (hash >>> 33);
        hash *= 0xc4ceb9fe1a85ec53L;
        hash ^= (hash >>> 33);
        double normalized = (double) (hash & 0xffff_ffffL) / (double) 0x1_0000_0000L;
        return (float) normalized;
    }

    /**
     * Runs each idle frame once the counter reaches 120; the actual teardown happens at the start
     * of the next render call.
     */
    private void maybeDestroyResources() {
        if (idleFrameCounter >= IDLE_FRAMES_BEFORE_DESTROY) {
            reset();
        }
    }

    private synchronized boolean ensureCapabilities() {
        if (capabilitiesChecked) {
            return ssboSupported;
        }
        // Without a current context nothing is cached, so the check runs again on a later call.
        if (!hasActiveContext()) {
            return false;
        }
        GLCapabilities capabilities = GL.getCapabilities();
        // SSBOs are available on OpenGL 4.3 or with the ARB shader storage buffer extension.
        ssboSupported = capabilities.OpenGL43 || capabilities.GL_ARB_shader_storage_buffer_object;
        capabilitiesChecked = true;
        return ssboSupported;
    }

    private boolean hasActiveContext() {
        try {
            // LWJGL throws IllegalStateException when no capabilities are set for the calling
            // thread, so that case is reported as no context.
            return GL.getCapabilities() != null;
        } catch (IllegalStateException ignored) {
            return false;
        }
    }

    private synchronized void processPendingReset() {
        if (!pendingReset) {
            return;
        }
        // Without a current context the flag stays set, so the teardown is tried again on a later
        // frame.
        if (!hasActiveContext()) {
            return;
        }
        destroyResources();
        // Dropping the staging buffer together with the GL objects makes initializeResources
        // allocate a new one at capacity 256.
        uploadBuffer = null;
        idleFrameCounter = 0;
        pendingReset = false;
    }
}
