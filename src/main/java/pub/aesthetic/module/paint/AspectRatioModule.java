/*
 * Turns a slider value into an aspect-ratio multiplier and hands it to AspectRatioController on
 * every world render, passing it through a LinearFloatAnimator toward its target. The slider value
 * is rounded to two decimals, and if it lands on one of four preset slots it is replaced by that
 * preset's exact ratio. The target ratio is divided by the window's width/height ratio and bounded
 * to 0.01–4. Enabling sets the animator target and subscribes to WORLD_RENDER. Disabling retargets
 * to 1 and keeps the subscription with pendingDisable set until the animator settles; only then
 * are the controller reset and the subscription closed.
 */
package pub.aesthetic.module.paint;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.render.WorldRenderEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.render.animation.AnimationSystem;
import pub.aesthetic.render.animation.LinearFloatAnimator;
import pub.aesthetic.render.camera.AspectRatioController;

/**
 * Module that adjusts the view aspect ratio without touching framebuffer size.
 */
@Environment(EnvType.CLIENT)
public final class AspectRatioModule extends pub.aesthetic.module.Module {
    private static final float MIN_TARGET_RATIO = 1.0F;
    private static final float MAX_TARGET_RATIO = 2.0F;
    private static final float DEFAULT_TARGET_RATIO = 1.77F;
    private static final double SLIDER_STEP = 0.01;
    /**
     * Equals 100 for a step of 0.01; normalizeSliderValue multiplies by it, rounds and divides, so
     * 1.7749 becomes 177.49, then 177, then 1.77.
     */
    private static final long SLIDER_SCALE = Math.max(1L, Math.round(1.0 / SLIDER_STEP));

    private static final float MIN_MULTIPLIER = 0.01F;
    private static final float MAX_MULTIPLIER = 4.0F;
    private static final float DEFAULT_MULTIPLIER = 1.0F;
    private static final float FALLBACK_BASE_ASPECT = 16.0F / 9.0F;
    private static final double PRESET_COMPARISON_EPSILON = 1.0E-6d;
    private static final float PARAMETER_BLEND_DURATION_SECONDS = 0.18F;
    private static final float PARAMETER_TOLERANCE = 0.001F;

    /**
     * The first number is the slider slot and the second the exact ratio used in its place. A slot
     * can differ from its ratio: slot 1.86 yields 16/9 ≈ 1.778 and displays "16:9".
     */
    private static final AspectRatioPreset[] PRESETS = new AspectRatioPreset[]{
            new AspectRatioPreset(1.25d, 5.0F / 4.0F, "5:4"),
            new AspectRatioPreset(1.33d, 4.0F / 3.0F, "4:3"),
            new AspectRatioPreset(1.6d, 16.0F / 10.0F, "16:10"),
            new AspectRatioPreset(1.86d, 16.0F / 9.0F, "16:9")
    };

    private final SliderSetting targetRatio = addSetting(new SliderSetting(
            "Value",
            MIN_TARGET_RATIO,
            MAX_TARGET_RATIO,
            DEFAULT_TARGET_RATIO,
            SLIDER_STEP,
            AspectRatioModule::formatAspectRatioValue
    ));
    private final LinearFloatAnimator aspectRatioAnimator;

    /**
     * Non-null while subscribed; subscribe and unsubscribe check it so at most one subscription
     * exists.
     */
    private AutoCloseable worldRenderSubscription;
    /**
     * Set while a disable waits for the animator to return to 1; handleWorldRender checks it each
     * frame to finish the disable.
     */
    private boolean pendingDisable;

    public AspectRatioModule() {
        super(
                "Aspect Ratio",
                "baltikavisuals:icons/module/aspect_ratio",
                "Adjusts the in-game camera aspect ratio without modifying the framebuffer resolution.",
                ModuleCategory.PAINT,
                new KeyBinding()
        );

        AnimationSystem animationSystem = AnimationSystem.getInstance();
        this.aspectRatioAnimator = new LinearFloatAnimator(
                animationSystem,
                DEFAULT_MULTIPLIER,
                MIN_MULTIPLIER,
                MAX_MULTIPLIER,
                PARAMETER_BLEND_DURATION_SECONDS,
                PARAMETER_TOLERANCE
        );
    }

    @Override
    protected void onEnable() {
        // Cancels a disable still in progress. A re-enable during the blend back then keeps the
        // existing subscription and retargets, instead of resetting.
        pendingDisable = false;
        float targetMultiplier = computeTargetMultiplier(targetRatio.getValue());
        aspectRatioAnimator.setTarget(targetMultiplier);

        AspectRatioController controller = AspectRatioController.getInstance();
        // Pushes the animator's current value at once, so the controller has a value before the
        // first world render event.
        controller.setMultiplier(aspectRatioAnimator.getValue());

        subscribe();
    }

    @Override
    protected void onDisable() {
        pendingDisable = true;
        aspectRatioAnimator.setTarget(DEFAULT_MULTIPLIER);

        // If the animator already reports settled, the disable finishes now. Otherwise subscribe,
        // which does nothing when already subscribed, and handleWorldRender completes it later.
        if (aspectRatioAnimator.isSettled()) {
            completeDisable();
        } else {
            subscribe();
        }
    }

    private void subscribe() {
        if (worldRenderSubscription != null) {
            return;
        }

        worldRenderSubscription = Events.WORLD_RENDER.subscribe(this::handleWorldRender);
    }

    private void unsubscribe() {
        if (worldRenderSubscription == null) {
            return;
        }

        // Any Exception from close is swallowed and the field is still cleared, so a later
        // subscribe creates a fresh subscription.
        try {
            worldRenderSubscription.close();
        } catch (Exception ignored) {
            // no-op
        }

        worldRenderSubscription = null;
    }

    private void handleWorldRender(WorldRenderEvent event) {
        double sliderValue = targetRatio.getValue();
        // Recomputes the target every frame, so slider changes and window resizes are followed
        // while subscribed; after disable the target is always 1.
        float targetMultiplier = isEnabled() ? computeTargetMultiplier(sliderValue) : DEFAULT_MULTIPLIER;
        aspectRatioAnimator.setTarget(targetMultiplier);
        float currentMultiplier = aspectRatioAnimator.getValue();

        AspectRatioController controller = AspectRatioController.getInstance();
        controller.setMultiplier(currentMultiplier);

        // Only the disable path ends the subscription here; while enabled it stays open until
        // onDisable.
        if (pendingDisable && aspectRatioAnimator.isSettled()) {
            completeDisable();
        }
    }

    private void completeDisable() {
        // Cleared first so a later enable starts without a pending disable.
        pendingDisable = false;
        AspectRatioController.getInstance().reset();
        unsubscribe();
    }

    private static String formatAspectRatioValue(double sliderValue) {
        double normalizedValue = normalizeSliderValue(sliderValue);
        AspectRatioPreset preset = findPreset(normalizedValue);
        if (preset != null) {
            return preset.label();
        }

        // Locale.US fixes the decimal separator as a dot, e.g. 1.77 shows "1.77", while 1.60
        // matches a preset and shows "16:10".
        return String.format(Locale.US, "%.2f", normalizedValue);
    }

    private static float computeTargetMultiplier(double sliderValue) {
        double normalizedValue = normalizeSliderValue(sliderValue);
        float targetAspect = resolveTargetAspectRatio(normalizedValue);
        float baseAspect = getBaseAspectRatio();
        // A NaN, infinite or near-zero base falls back to 16/9 so the division below stays finite.
        if (!Float.isFinite(baseAspect) || baseAspect <= 0.0001F) {
            baseAspect = FALLBACK_BASE_ASPECT;
        }

        // For example, a 2560x1080 window gives a base of 64/27 ≈ 2.370; slider 1.33 picks 4/3, so
        // the multiplier is (4/3)/(64/27) = 0.5625.
        float multiplier = targetAspect / baseAspect;
        // A NaN slider value stays NaN through normalizing and preset lookup, so the quotient is
        // NaN and the neutral 1 is returned.
        if (!Float.isFinite(multiplier) || multiplier <= 0.0F) {
            return DEFAULT_MULTIPLIER;
        }

        return class_3532.method_15363(multiplier, MIN_MULTIPLIER, MAX_MULTIPLIER);
    }

    private static float resolveTargetAspectRatio(double sliderValue) {
        AspectRatioPreset preset = findPreset(sliderValue);
        if (preset != null) {
            return preset.aspectRatio();
        }

        return (float) sliderValue;
    }

    private static AspectRatioPreset findPreset(double sliderValue) {
        for (AspectRatioPreset preset : PRESETS) {
            if (preset.matches(sliderValue)) {
                return preset;
            }
        }

        return null;
    }

    private static double normalizeSliderValue(double sliderValue) {
        // NaN and infinities are returned unchanged, because Math.round would turn them into 0 or
        // Long.MAX_VALUE.
        if (!Double.isFinite(sliderValue)) {
            return sliderValue;
        }

        long scaledValue = Math.round(sliderValue * SLIDER_SCALE);
        return (double) scaledValue / (double) SLIDER_SCALE;
    }

    private static float getBaseAspectRatio() {
        class_310 client = class_310.method_1551();
        if (client == null || client.method_22683() == null) {
            return FALLBACK_BASE_ASPECT;
        }

        // A non-positive size, for example while the window is minimized, falls back to 16/9 below
        // instead of dividing by zero.
        int width = client.method_22683().method_4489();
        int height = client.method_22683().method_4506();
        if (width <= 0 || height <= 0) {
            return FALLBACK_BASE_ASPECT;
        }

        return (float) width / (float) height;
    }

    @Environment(EnvType.CLIENT)
    private record AspectRatioPreset(double sliderValue, float aspectRatio, String label) {
        private AspectRatioPreset {
            // Stores the slot rounded the same way as the values it is compared with. The epsilon
            // then only absorbs floating-point error, e.g. 1.6 × 100 = 160.00000000000003 still
            // rounds to 160.
            sliderValue = normalizeSliderValue(sliderValue);
        }

        private boolean matches(double value) {
            double normalizedValue = normalizeSliderValue(value);
            return Math.abs(normalizedValue - this.sliderValue) <= PRESET_COMPARISON_EPSILON;
        }
    }
}
