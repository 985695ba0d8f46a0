/*
 * Applies a depth-based fog blur and colour tint to the framebuffer returned by method_1522, as a
 * client module that fades in and out instead of switching abruptly. While subscribed to
 * world-render events, each frame reads that framebuffer's colour and depth attachments and copies
 * any non-2D attachment into the private ResolveTarget. It then hands both textures, the animated
 * settings and the near/far planes taken from the projection matrix to FogBlurPass, and blits the
 * pass output back over whatever framebuffer was bound. Disabling only starts a fade. The
 * subscription, pass and resolve textures are released later, once visibility settles at zero. A
 * static map remembers the GL target probed for each texture id.
 */
package pub.aesthetic.module.paint;

import com.mojang.blaze3d.textures.GpuTexture;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10868;
import net.minecraft.class_276;
import net.minecraft.class_310;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL32;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.render.WorldRenderEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;
import pub.aesthetic.render.animation.AnimationSystem;
import pub.aesthetic.render.animation.LinearFloatAnimator;
import pub.aesthetic.render.backends.gl.GlState;
import pub.aesthetic.render.postfx.FogBlurPass;
import pub.aesthetic.render.world.WorldRenderer;

/**
 * Every animator is created once here, and onEnable snaps or retargets them. handleWorldRender
 * retargets them from the settings on every frame, so edits to a slider blend in over
 * PARAMETER_BLEND_DURATION_SECONDS rather than jumping.
 */
@Environment(EnvType.CLIENT)
public final class FogBlurModule extends pub.aesthetic.module.Module {
    /**
     * Used by extractNearFar when the projection matrix yields a near plane that is non-finite or
     * not positive.
     */
    private static final float DEFAULT_NEAR_FALLBACK = 0.05f;
    /**
     * Far plane used when the derived one is non-finite or not beyond near; the result is max(near
     * + 1, 512).
     */
    private static final float DEFAULT_FAR_FALLBACK = 512.0f;

    /**
     * Passed to the pass when no tint is in use. It is only read, never written, so one shared
     * instance serves every frame.
     */
    private static final float[] ZERO_TINT = new float[] {0.0f, 0.0f, 0.0f};

    /**
     * A full fade between 0 and 1 visibility takes a quarter second, which delays cleanup after
     * disabling by about that long.
     */
    private static final float VISIBILITY_FADE_DURATION_SECONDS = 0.25f;
    private static final float PARAMETER_BLEND_DURATION_SECONDS = 0.18f;

    private static final float VISIBILITY_TOLERANCE = 0.001f;
    private static final float PARAMETER_TOLERANCE = 0.001f;

    /**
     * Below this visibility a frame is skipped entirely, and finalizeDisableIfNeeded treats the
     * fade as finished.
     */
    private static final float VISIBILITY_RENDER_THRESHOLD = 0.001f;
    /**
     * The frame is skipped only when both the blur radius and the tint strength fall below their
     * thresholds, since either one alone still changes the image.
     */
    private static final float BLUR_RENDER_THRESHOLD = 0.01f;
    private static final float TINT_RENDER_THRESHOLD = 0.001f;

    /**
     * Shared by every instance and keyed by GL texture name. Entries are only added for targets
     * that were actually detected, and ResolveTarget.destroy removes its own ids because GL may
     * hand a freed name to a different texture.
     */
    private static final Map<Integer, Integer> TEXTURE_TARGET_CACHE = new HashMap<>();

    private final SliderSetting blurRadius;
    private final SliderSetting fogStartDistance;
    private final SliderSetting fogEndDistance;
    private final SwitchSetting tintEnabled;
    private final ColorSetting tintColor;
    private final SliderSetting tintStrength;

    /**
     * Reused each frame: the projection matrix is copied in and inverted in place, or set to
     * identity if it cannot be inverted.
     */
    private final Matrix4f inverseProjectionMatrix = new Matrix4f();
    /**
     * Scratch arrays filled each frame instead of allocating new ones; nearFarBuffer holds {near,
     * far} and tintBuffer holds RGB in 0..1.
     */
    private final float[] nearFarBuffer = new float[2];
    private final float[] tintBuffer = new float[3];

    private final LinearFloatAnimator visibilityAnimator;
    private final LinearFloatAnimator blurRadiusAnimator;
    private final LinearFloatAnimator fogStartAnimator;
    private final LinearFloatAnimator fogEndAnimator;
    private final LinearFloatAnimator tintStrengthAnimator;

    /**
     * Null while not subscribed. subscribe and unsubscribe test it, so repeated calls are
     * harmless.
     */
    private AutoCloseable worldRenderSubscription;
    private FogBlurPass fogBlurPass;
    /**
     * Created lazily only when an attachment is not a plain 2D texture, and freed together with
     * the pass.
     */
    private ResolveTarget resolveTarget;
    /**
     * True from an onDisable whose fade is still running until completeDisable runs.
     * finalizeDisableIfNeeded refuses to clean up without it, so an enabled module is never torn
     * down mid-frame.
     */
    private boolean pendingDisableCleanup;

    public FogBlurModule() {
        super(
            "Fog Blur",
            "baltikavisuals:icons/module/fog_blur",
            "Applies a cinematic fog blur that blends distant scenery with optional colour tinting.",
            ModuleCategory.PAINT,
            new KeyBinding()
        );

        this.blurRadius = this.addSetting(new SliderSetting("Blur Radius", 0.5, 48.0, 18.0, 0.5));
        this.fogStartDistance = this.addSetting(new SliderSetting("Fog Start", 1.0, 256.0, 24.0, 1.0));
        this.fogEndDistance = this.addSetting(new SliderSetting("Fog End", 4.0, 512.0, 128.0, 1.0));
        this.tintEnabled = this.addSetting(new SwitchSetting("Tint Enabled", true));
        this.tintColor = this.addSetting(new ColorSetting("Tint Color", ColorSetting.ColorValue.fromRgba(0xFF88C0FF)));
        this.tintStrength = this.addSetting(new SliderSetting("Tint Strength", 0.0, 1.0, 0.35, 0.05));

        AnimationSystem animationSystem = AnimationSystem.getInstance();
        // Visibility starts at 0 and is bounded to 0..1. onEnable only sets its target, so the
        // effect fades in over the first frames rather than appearing at full strength.
        this.visibilityAnimator = new LinearFloatAnimator(
            animationSystem,
            0.0f,
            0.0f,
            1.0f,
            VISIBILITY_FADE_DURATION_SECONDS,
            VISIBILITY_TOLERANCE
        );
        // The parameter animators start at the current slider value and take the slider's own min
        // and max as bounds, keeping the blended value inside the range the UI allows.
        this.blurRadiusAnimator = new LinearFloatAnimator(
            animationSystem,
            this.blurRadius.getValue().floatValue(),
            (float) this.blurRadius.getMinValue(),
            (float) this.blurRadius.getMaxValue(),
            PARAMETER_BLEND_DURATION_SECONDS,
            PARAMETER_TOLERANCE
        );
        this.fogStartAnimator = new LinearFloatAnimator(
            animationSystem,
            this.fogStartDistance.getValue().floatValue(),
            (float) this.fogStartDistance.getMinValue(),
            (float) this.fogStartDistance.getMaxValue(),
            PARAMETER_BLEND_DURATION_SECONDS,
            PARAMETER_TOLERANCE
        );
        this.fogEndAnimator = new LinearFloatAnimator(
            animationSystem,
            this.fogEndDistance.getValue().floatValue(),
            (float) this.fogEndDistance.getMinValue(),
            (float) this.fogEndDistance.getMaxValue(),
            PARAMETER_BLEND_DURATION_SECONDS,
            PARAMETER_TOLERANCE
        );
        this.tintStrengthAnimator = new LinearFloatAnimator(
            animationSystem,
            this.tintStrength.getValue().floatValue(),
            (float) this.tintStrength.getMinValue(),
            (float) this.tintStrength.getMaxValue(),
            PARAMETER_BLEND_DURATION_SECONDS,
            PARAMETER_TOLERANCE
        );
    }

    public boolean isTintEnabled() {
        // Boolean.TRUE.equals treats a null setting value as disabled rather than throwing on
        // unboxing.
        return Boolean.TRUE.equals(this.tintEnabled.getValue());
    }

    public SliderSetting getTintStrengthSetting() {
        return this.tintStrength;
    }

    public ColorSetting getTintColorSetting() {
        return this.tintColor;
    }

    @Override
    protected void onEnable() {
        // Clears any cleanup left pending by a fade-out that was interrupted by re-enabling.
        this.pendingDisableCleanup = false;
        // Snapping avoids blending from stale values left since the last session; tint snaps to 0
        // when the tint switch is off.
        this.blurRadiusAnimator.snapTo(this.blurRadius.getValue().floatValue());
        this.fogStartAnimator.snapTo(this.fogStartDistance.getValue().floatValue());
        this.fogEndAnimator.snapTo(this.fogEndDistance.getValue().floatValue());
        boolean tintSettingEnabled = Boolean.TRUE.equals(this.tintEnabled.getValue());
        float tintTarget = tintSettingEnabled ? this.tintStrength.getValue().floatValue() : 0.0f;
        this.tintStrengthAnimator.snapTo(tintTarget);
        // Subscribing before raising the visibility target makes the first rendered frames show
        // the fade-in. If the subscription still exists from an unfinished fade-out, it is reused.
        this.subscribe();
        this.visibilityAnimator.setTarget(1.0f);
    }

    @Override
    protected void onDisable() {
        // If visibility is already at 0 (for example, disabled before any frame rendered), cleanup
        // happens immediately. Otherwise the render handler keeps running and frees everything
        // after the fade reaches zero.
        this.visibilityAnimator.setTarget(0.0f);
        if (this.visibilityAnimator.isSettled()) {
            this.completeDisable();
        } else {
            this.pendingDisableCleanup = true;
            // Usually already subscribed, in which case this does nothing. It guarantees a handler
            // exists to drive the fade-out and its final cleanup.
            this.subscribe();
        }
    }

    private void unsubscribe() {
        if (this.worldRenderSubscription == null) {
            return;
        }
        // A failure to close is swallowed and the field is still cleared, so a later subscribe can
        // register afresh.
        try {
            this.worldRenderSubscription.close();
        } catch (Exception ignored) {}
        this.worldRenderSubscription = null;
    }

    private void subscribe() {
        if (this.worldRenderSubscription != null) {
            return;
        }
        this.worldRenderSubscription = Events.WORLD_RENDER.subscribe(this::handleWorldRender);
    }

    /**
     * Runs once per world render while subscribed, including during a disabling fade. Every early
     * exit calls finalizeDisableIfNeeded, so cleanup still completes on frames where nothing can
     * be drawn.
     */
    private void handleWorldRender(WorldRenderEvent event) {
        class_310 client = event.client();
        if (client == null) {
            this.finalizeDisableIfNeeded();
            return;
        }

        class_276 framebuffer = client.method_1522();
        if (framebuffer == null) {
            this.finalizeDisableIfNeeded();
            return;
        }

        // Width and height are clamped to at least 1 so the resolve textures and the blit never
        // get a zero size.
        int width = Math.max(1, framebuffer.field_1482);
        int height = Math.max(1, framebuffer.field_1481);
        if (width <= 0 || height <= 0) {
            this.finalizeDisableIfNeeded();
            return;
        }

        // Both attachments must exist as GL textures. Without depth the fog cannot be placed by
        // distance, so the frame is skipped.
        AttachmentInfo colorAttachment = describeAttachment(framebuffer.method_30277());
        AttachmentInfo depthAttachment = describeAttachment(framebuffer.method_30278());
        if (!colorAttachment.attached() || !depthAttachment.attached()) {
            this.finalizeDisableIfNeeded();
            return;
        }

        boolean moduleEnabled = this.isEnabled();
        // Targets are refreshed every frame so that setting changes and enable state drive the
        // animators; getValue below advances toward them.
        this.visibilityAnimator.setTarget(moduleEnabled ? 1.0f : 0.0f);
        this.blurRadiusAnimator.setTarget(this.blurRadius.getValue().floatValue());
        this.fogStartAnimator.setTarget(this.fogStartDistance.getValue().floatValue());
        this.fogEndAnimator.setTarget(this.fogEndDistance.getValue().floatValue());
        boolean tintSettingEnabled = Boolean.TRUE.equals(this.tintEnabled.getValue());
        this.tintStrengthAnimator.setTarget(tintSettingEnabled ? this.tintStrength.getValue().floatValue() : 0.0f);

        float visibility = this.visibilityAnimator.getValue();
        // Checked after reading visibility so a fade that has just reached zero releases resources
        // this frame instead of rendering.
        if (this.finalizeDisableIfNeeded()) {
            return;
        }
        if (visibility <= VISIBILITY_RENDER_THRESHOLD) {
            return;
        }

        FogBlurPass.TextureBinding colorBinding = colorAttachment.isTexture2D()
            ? new FogBlurPass.TextureBinding(colorAttachment.textureId(), colorAttachment.target())
            : null;
        FogBlurPass.TextureBinding depthBinding = depthAttachment.isTexture2D()
            ? new FogBlurPass.TextureBinding(depthAttachment.textureId(), depthAttachment.target())
            : null;

        // Non-2D (e.g. multisampled) attachments are copied into plain 2D textures first
        boolean needsColorResolve = !colorAttachment.isTexture2D();
        boolean needsDepthResolve = !depthAttachment.isTexture2D();

        if (needsColorResolve || needsDepthResolve) {
            // Returns null when the resolve framebuffer cannot be built; the frame is then
            // skipped.
            ResolveTarget target = this.ensureResolveTarget(width, height);
            if (target == null) {
                this.finalizeDisableIfNeeded();
                return;
            }
            // resolve blits from the framebuffer bound at this moment, which is assumed to be the
            // one whose attachments were described above.
            if (!target.resolve(width, height, needsColorResolve, needsDepthResolve)) {
                this.finalizeDisableIfNeeded();
                return;
            }
            if (needsColorResolve) {
                colorBinding = target.colorBinding();
            }
            if (needsDepthResolve) {
                depthBinding = target.depthBinding();
            }
        }

        // Covers a resolve texture that failed to exist, and any attachment whose probed target
        // was neither type.
        if (colorBinding == null || !colorBinding.isTexture2D()) {
            this.finalizeDisableIfNeeded();
            return;
        }
        if (depthBinding == null || !depthBinding.isTexture2D()) {
            this.finalizeDisableIfNeeded();
            return;
        }

        FogBlurPass pass = this.ensurePass();
        WorldRenderer worldRenderer = event.worldRenderer();
        Matrix4f projectionMatrix = worldRenderer.projectionMatrix();
        // Near and far go to the pass together with the inverse projection. When inversion fails,
        // the matrix is identity and the false flag tells the pass.
        extractNearFar(projectionMatrix, this.nearFarBuffer);
        float nearPlane = this.nearFarBuffer[0];
        float farPlane = this.nearFarBuffer[1];
        this.inverseProjectionMatrix.set(projectionMatrix);
        boolean inverseProjectionValid = invertMatrixSafely(this.inverseProjectionMatrix);
        // Blur and tint are scaled by visibility so both fade together. For example, radius 18 at
        // visibility 0.5 gives 9 px, and strength 0.35 gives 0.175.
        float blurRadiusPx = this.blurRadiusAnimator.getValue() * visibility;
        float fogStart = this.fogStartAnimator.getValue();
        float fogEnd = this.fogEndAnimator.getValue();
        float tintStrengthValue = this.tintStrengthAnimator.getValue() * visibility;
        boolean tintActive = tintStrengthValue > TINT_RENDER_THRESHOLD;
        float[] tint = ZERO_TINT;
        // The colour is still supplied while the tint switch is off but strength is fading toward
        // 0, so the tint fades out in its own colour instead of turning black.
        if (tintActive || tintSettingEnabled) {
            ColorSetting.ColorValue tintValue = this.tintColor.getValue();
            // A null colour value falls back to the setting's default.
            if (tintValue == null) {
                tintValue = this.tintColor.getDefaultValue();
            }
            this.tintBuffer[0] = clamp01(tintValue.red());
            this.tintBuffer[1] = clamp01(tintValue.green());
            this.tintBuffer[2] = clamp01(tintValue.blue());
            tint = this.tintBuffer;
        }

        if (blurRadiusPx <= BLUR_RENDER_THRESHOLD && tintStrengthValue <= TINT_RENDER_THRESHOLD) {
            this.finalizeDisableIfNeeded();
            return;
        }

        FogBlurPass.Result result = pass.render(
            colorBinding,
            depthBinding,
            width,
            height,
            blurRadiusPx,
            this.inverseProjectionMatrix,
            inverseProjectionValid,
            nearPlane,
            farPlane,
            fogStart,
            fogEnd,
            tint[0],
            tint[1],
            tint[2],
            tintStrengthValue
        );

        // A non-positive framebuffer or texture id from the pass means it produced nothing usable,
        // so the screen is left untouched.
        if (result.framebuffer() <= 0 || result.colorTexture() <= 0) {
            this.finalizeDisableIfNeeded();
            return;
        }

        GlState.Snapshot state = GlState.push();
        try {
            // These states would clip or alter a blit. The changes are bracketed by GlState.push
            // and pop.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            GL11.glDisable(GL11.GL_DEPTH_TEST);
            GL11.glDisable(GL11.GL_CULL_FACE);
            GL11.glDisable(GL11.GL_BLEND);
            GL11.glDisable(GL30.GL_FRAMEBUFFER_SRGB);

            // The framebuffer bound by the caller is the destination. Framebuffer 0 is the default
            // framebuffer, which draws to GL_BACK, while any other draws to its first colour
            // attachment.
            int targetFramebuffer = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, result.framebuffer());
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, targetFramebuffer);
            GL11.glReadBuffer(GL30.GL_COLOR_ATTACHMENT0);
            int targetDrawBuffer = targetFramebuffer == 0 ? GL11.GL_BACK : GL30.GL_COLOR_ATTACHMENT0;
            GL11.glDrawBuffer(targetDrawBuffer);
            GL11.glViewport(0, 0, width, height);
            // Source and destination are the same size, so GL_NEAREST copies pixels one to one
            // without filtering.
            GL30.glBlitFramebuffer(
                0,
                0,
                width,
                height,
                0,
                0,
                width,
                height,
                GL11.GL_COLOR_BUFFER_BIT,
                GL11.GL_NEAREST
            );
        } finally {
            // Both framebuffer targets are unbound before GlState.pop receives the snapshot taken
            // by push.
            GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, 0);
            GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, 0);
            GlState.pop(state);
        }

        this.finalizeDisableIfNeeded();
    }

    /**
     * Returns true only when cleanup ran, which tells the render handler to stop the frame. All
     * four conditions must hold: disabled, cleanup pending, visibility settled, and visibility at
     * or below the render threshold.
     */
    private boolean finalizeDisableIfNeeded() {
        if (this.isEnabled()) {
            return false;
        }
        if (!this.pendingDisableCleanup) {
            return false;
        }
        if (!this.visibilityAnimator.isSettled()) {
            return false;
        }
        if (this.visibilityAnimator.getValue() > VISIBILITY_RENDER_THRESHOLD) {
            return false;
        }

        this.completeDisable();
        return true;
    }

    /**
     * Also used directly by onDisable when no fade is needed. The visibility snap guarantees a
     * later enable fades in from 0.
     */
    private void completeDisable() {
        this.pendingDisableCleanup = false;
        this.visibilityAnimator.snapTo(0.0f);
        this.destroyPass();
        this.unsubscribe();
    }

    private FogBlurPass ensurePass() {
        FogBlurPass current = this.fogBlurPass;
        if (current == null) {
            current = new FogBlurPass();
            this.fogBlurPass = current;
        }
        return current;
    }

    /**
     * The resolve target is released with the pass, so both GPU allocations share one lifetime.
     */
    private void destroyPass() {
        FogBlurPass current = this.fogBlurPass;
        if (current != null) {
            current.destroy();
            this.fogBlurPass = null;
        }
        this.destroyResolveTarget();
    }

    /**
     * Creates the target once and reuses it. ensure rebuilds its textures only when the size
     * changes, and null means GL allocation failed.
     */
    private ResolveTarget ensureResolveTarget(int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        ResolveTarget current = this.resolveTarget;
        if (current == null) {
            current = new ResolveTarget();
            this.resolveTarget = current;
        }
        if (!current.ensure(width, height)) {
            return null;
        }
        return current;
    }

    private void destroyResolveTarget() {
        ResolveTarget current = this.resolveTarget;
        if (current != null) {
            current.destroy();
            this.resolveTarget = null;
        }
    }

    /**
     * Only GpuTextures of type class_10868 expose a GL id via method_68427; anything else, or an
     * id of 0 or below, is reported as not attached. An attached texture whose target cannot be
     * detected gets target 0, which isTexture2D rejects.
     */
    private static AttachmentInfo describeAttachment(GpuTexture texture) {
        if (texture instanceof class_10868 glTexture) {
            int textureId = glTexture.method_68427();
            if (textureId <= 0) {
                return new AttachmentInfo(0, 0, false);
            }
            Integer cachedTarget = getCachedTextureTarget(textureId);
            if (cachedTarget != null) {
                return new AttachmentInfo(textureId, cachedTarget, true);
            }
            int target = detectTextureTarget(textureId);
            return new AttachmentInfo(textureId, target, true);
        }
        return new AttachmentInfo(0, 0, false);
    }

    // Probes whether the texture is a plain 2D or a multisampled texture by binding it and querying its width
    private static int detectTextureTarget(int textureId) {
        if (textureId <= 0) {
            return 0;
        }
        int previousActive = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        int previous2d = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        int previousMs = GL11.glGetInteger(GL32.GL_TEXTURE_BINDING_2D_MULTISAMPLE);
        int detectedTarget = 0;
        try {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
            int width2d = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH);
            int error2d = GL11.glGetError();
            if (error2d == GL11.GL_NO_ERROR && width2d > 0) {
                detectedTarget = GL11.GL_TEXTURE_2D;
            } else {
                // Clears the error from the failed 2D attempt before the multisample check reads
                // glGetError, and restores the 2D binding first.
                drainGlErrors();
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, previous2d);
                GL11.glBindTexture(GL32.GL_TEXTURE_2D_MULTISAMPLE, textureId);
                int widthMs = GL11.glGetTexLevelParameteri(GL32.GL_TEXTURE_2D_MULTISAMPLE, 0, GL11.GL_TEXTURE_WIDTH);
                int errorMs = GL11.glGetError();
                if (errorMs == GL11.GL_NO_ERROR && widthMs > 0) {
                    detectedTarget = GL32.GL_TEXTURE_2D_MULTISAMPLE;
                }
            }
        } finally {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, previous2d);
            GL11.glBindTexture(GL32.GL_TEXTURE_2D_MULTISAMPLE, previousMs);
            GL13.glActiveTexture(previousActive);
            drainGlErrors();
        }
        if (detectedTarget > 0) {
            cacheTextureTarget(textureId, detectedTarget);
        }
        return detectedTarget;
    }

    /**
     * Reads glGetError until it reports GL_NO_ERROR, since GL can hold several queued error flags.
     */
    private static void drainGlErrors() {
        int error;
        do {
            error = GL11.glGetError();
        } while (error != GL11.GL_NO_ERROR);
    }

    private static Integer getCachedTextureTarget(int textureId) {
        if (textureId <= 0) {
            return null;
        }
        // Cache access is synchronized on the map itself, so its three helpers can be called from
        // any thread.
        synchronized (TEXTURE_TARGET_CACHE) {
            return TEXTURE_TARGET_CACHE.get(textureId);
        }
    }

    private static void cacheTextureTarget(int textureId, int target) {
        if (textureId <= 0 || target <= 0) {
            return;
        }
        synchronized (TEXTURE_TARGET_CACHE) {
            TEXTURE_TARGET_CACHE.put(textureId, target);
        }
    }

    private static void removeCachedTextureTarget(int textureId) {
        if (textureId <= 0) {
            return;
        }
        synchronized (TEXTURE_TARGET_CACHE) {
            TEXTURE_TARGET_CACHE.remove(textureId);
        }
    }

    /**
     * Assumes an OpenGL-style perspective matrix, where m22 = (f+n)/(n-f) and m32 = 2fn/(n-f). For
     * example, n=1 and f=3 give m22=-2 and m32=-3, so near = -3/(-3) = 1 and far = -3/(-1) = 3. An
     * infinite far plane (m22 = -1) divides by zero and takes the far fallback.
     */
    private static void extractNearFar(Matrix4f projection, float[] output) {
        if (output == null || output.length < 2) {
            throw new IllegalArgumentException("output array must have length >= 2");
        }
        float m22 = projection.m22();
        float m32 = projection.m32();
        float near = m32 / (m22 - 1.0f);
        float far = m32 / (m22 + 1.0f);
        if (!Float.isFinite(near) || near <= 0.0f) {
            near = DEFAULT_NEAR_FALLBACK;
        }
        if (!Float.isFinite(far) || far <= near) {
            far = Math.max(near + 1.0f, DEFAULT_FAR_FALLBACK);
        }
        output[0] = near;
        output[1] = far;
    }

    private static boolean invertMatrixSafely(Matrix4f matrix) {
        if (matrix == null) {
            return false;
        }
        // A near-zero or non-finite determinant is rejected before inverting. The matrix is set to
        // identity so the caller never receives garbage values.
        float determinant = matrix.determinant();
        if (!Float.isFinite(determinant) || Math.abs(determinant) < 1.0e-8f) {
            matrix.identity();
            return false;
        }
        matrix.invert();
        return true;
    }

    private static float clamp01(float value) {
        // NaN maps to 0, because comparisons with NaN are false and it would otherwise pass
        // through unchanged.
        if (value <= 0.0f || Float.isNaN(value)) {
            return 0.0f;
        }
        if (value >= 1.0f) {
            return 1.0f;
        }
        return value;
    }

    @Environment(EnvType.CLIENT)
    private record AttachmentInfo(int textureId, int target, boolean attached) {
        /**
         * Only a positive id created as GL_TEXTURE_2D can be sampled directly. Multisampled or
         * unknown targets go through ResolveTarget.
         */
        boolean isTexture2D() {
            return this.attached && this.textureId > 0 && this.target == GL11.GL_TEXTURE_2D;
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class ResolveTarget {
        private int framebuffer;
        private int colorTexture;
        private int depthTexture;
        private int width;
        private int height;

        boolean ensure(int width, int height) {
            if (width <= 0 || height <= 0) {
                return false;
            }
            // A matching size reuses the existing objects. Any change frees everything and
            // rebuilds, so a window resize costs one reallocation.
            if (this.framebuffer != 0 && this.width == width && this.height == height) {
                return true;
            }

            this.destroy();

            GlState.Snapshot snapshot = GlState.push();
            try {
                this.width = width;
                this.height = height;

                this.colorTexture = GL11.glGenTextures();
                if (this.colorTexture == 0) {
                    // Each failure path frees whatever was already created and resets the size to
                    // 0, so the next call retries from scratch.
                    this.destroy();
                    return false;
                }
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.colorTexture);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
                // A null data pointer (0L) allocates storage without uploading pixels; the
                // contents are filled by resolve's blits.
                GL11.glTexImage2D(
                    GL11.GL_TEXTURE_2D,
                    0,
                    GL11.GL_RGBA8,
                    width,
                    height,
                    0,
                    GL11.GL_RGBA,
                    GL11.GL_UNSIGNED_BYTE,
                    0L
                );

                this.depthTexture = GL11.glGenTextures();
                if (this.depthTexture == 0) {
                    this.destroy();
                    return false;
                }
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, this.depthTexture);
                // Depth uses nearest filtering, because interpolated depth values would not
                // correspond to any real surface.
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
                GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
                GL11.glTexImage2D(
                    GL11.GL_TEXTURE_2D,
                    0,
                    GL30.GL_DEPTH_COMPONENT24,
                    width,
                    height,
                    0,
                    GL11.GL_DEPTH_COMPONENT,
                    GL11.GL_UNSIGNED_INT,
                    0L
                );

                this.framebuffer = GL30.glGenFramebuffers();
                if (this.framebuffer == 0) {
                    this.destroy();
                    return false;
                }

                GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, this.framebuffer);
                GL30.glFramebufferTexture2D(
                    GL30.GL_FRAMEBUFFER,
                    GL30.GL_COLOR_ATTACHMENT0,
                    GL11.GL_TEXTURE_2D,
                    this.colorTexture,
                    0
                );
                GL30.glFramebufferTexture2D(
                    GL30.GL_FRAMEBUFFER,
                    GL30.GL_DEPTH_ATTACHMENT,
                    GL11.GL_TEXTURE_2D,
                    this.depthTexture,
                    0
                );
                GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
                GL11.glReadBuffer(GL30.GL_COLOR_ATTACHMENT0);

                // An incomplete framebuffer is freed rather than kept, so resolve never blits into
                // it.
                int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
                if (status != GL30.GL_FRAMEBUFFER_COMPLETE) {
                    this.destroy();
                    return false;
                }
                return true;
            } finally {
                GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
                GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
                GlState.pop(snapshot);
            }
        }

        /**
         * Copies the currently bound framebuffer into this one at the same size. Blitting from a
         * multisampled source into these single-sample textures resolves the samples.
         */
        boolean resolve(int width, int height, boolean copyColor, boolean copyDepth) {
            if (!this.ensure(width, height)) {
                return false;
            }
            if (!copyColor && !copyDepth) {
                return true;
            }

            GlState.Snapshot snapshot = GlState.push();
            try {
                GL11.glDisable(GL11.GL_SCISSOR_TEST);
                GL11.glDisable(GL11.GL_CULL_FACE);
                GL11.glDisable(GL11.GL_BLEND);
                GL11.glDisable(GL11.GL_DEPTH_TEST);
                GL11.glDisable(GL30.GL_FRAMEBUFFER_SRGB);

                // GL_FRAMEBUFFER_BINDING returns the draw binding, which becomes the read source
                // for the copy.
                int sourceFbo = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
                GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, sourceFbo);
                GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, this.framebuffer);

                if (copyColor) {
                    GL11.glReadBuffer(GL30.GL_COLOR_ATTACHMENT0);
                    GL11.glDrawBuffer(GL30.GL_COLOR_ATTACHMENT0);
                    GL30.glBlitFramebuffer(
                        0,
                        0,
                        width,
                        height,
                        0,
                        0,
                        width,
                        height,
                        GL11.GL_COLOR_BUFFER_BIT,
                        GL11.GL_LINEAR
                    );
                }

                // GL allows only GL_NEAREST for depth blits. With no colour copied, the read and
                // draw buffers are set to GL_NONE so colour attachments play no part in the
                // depth-only blit.
                if (copyDepth) {
                    if (!copyColor) {
                        GL11.glReadBuffer(GL11.GL_NONE);
                        GL11.glDrawBuffer(GL11.GL_NONE);
                    }
                    GL30.glBlitFramebuffer(
                        0,
                        0,
                        width,
                        height,
                        0,
                        0,
                        width,
                        height,
                        GL11.GL_DEPTH_BUFFER_BIT,
                        GL11.GL_NEAREST
                    );
                }
                return true;
            } finally {
                GlState.pop(snapshot);
            }
        }

        /**
         * Returns null until ensure has succeeded; the render handler treats null as a reason to
         * skip the frame.
         */
        FogBlurPass.TextureBinding colorBinding() {
            return this.colorTexture > 0
                ? new FogBlurPass.TextureBinding(this.colorTexture, GL11.GL_TEXTURE_2D)
                : null;
        }

        FogBlurPass.TextureBinding depthBinding() {
            return this.depthTexture > 0
                ? new FogBlurPass.TextureBinding(this.depthTexture, GL11.GL_TEXTURE_2D)
                : null;
        }

        /**
         * Deleting the textures also drops their cache entries, since GL may reuse these names for
         * textures with a different target. Zeroing the size forces the next ensure to rebuild.
         */
        void destroy() {
            if (this.framebuffer != 0) {
                GL30.glDeleteFramebuffers(this.framebuffer);
                this.framebuffer = 0;
            }
            if (this.colorTexture != 0) {
                GL11.glDeleteTextures(this.colorTexture);
                removeCachedTextureTarget(this.colorTexture);
                this.colorTexture = 0;
            }
            if (this.depthTexture != 0) {
                GL11.glDeleteTextures(this.depthTexture);
                removeCachedTextureTarget(this.depthTexture);
                this.depthTexture = 0;
            }
            this.width = 0;
            this.height = 0;
        }
    }
}
