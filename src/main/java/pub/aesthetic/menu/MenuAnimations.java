/*
 * Keeps one shared set of spring animators for the in-game menu: visibility, blur, a clamped scale
 * spring, and a motion state for each category panel. Open and close notifications re-arm scale
 * snapping and start a panel cascade that resets each known panel's progress. The caller passes
 * panel layouts to PanelAnimator.ensureStates, which picks random offscreen entry and exit offsets
 * and schedules staggered activation times. computeTransform then gives each panel its offset,
 * scale and visibility. finalizeFrame ends the cascade once all panels have settled.
 */
package pub.aesthetic.menu;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.client.MenuSettingsModule;
import pub.aesthetic.render.animation.AnimationSystem;
import pub.aesthetic.render.animation.Easings;
import pub.aesthetic.render.animation.SpringConfig;
import pub.aesthetic.render.animation.SpringFloatAnimator;

/**
 * Centralizes the springs and scheduling used to animate the in-game menu.
 */
@Environment(EnvType.CLIENT)
public final class MenuAnimations {
    /**
     * These are the scale spring settings and the range used by both clampScale and the scale
     * animator. Targets outside 0.35 to 1.6 are pinned to the nearer bound.
     */
    private static final SpringConfig SCALE_SPRING = SpringConfig.of(2.0f, 0.72f);
    private static final float SCALE_ANIMATOR_MIN = 0.35f;
    private static final float SCALE_ANIMATOR_MAX = 1.6f;
    private static final float SCALE_TOLERANCE = 0.0015f;

    private final SpringFloatAnimator menuVisibilityAnimator;
    private final SpringFloatAnimator menuBlurAnimator;
    private final PanelAnimator panelAnimator;
    private final SpringFloatAnimator menuScaleAnimator;

    /**
     * Stays false until animateMenuScale has snapped once after the last open or close. While it
     * is false, the next requested scale is applied instantly instead of being animated.
     */
    private boolean scaleAnimatorInitialized = false;

    private MenuAnimations() {
        AnimationSystem animationSystem = AnimationSystem.getInstance();
        this.menuVisibilityAnimator = createVisibilityAnimator(animationSystem);
        this.menuBlurAnimator = createBlurAnimator(animationSystem);
        this.panelAnimator = new PanelAnimator();
        this.menuScaleAnimator = createScaleAnimator(animationSystem);
    }

    /**
     * Returns the single instance, which is built on the first call when the Holder class
     * initializes. The JVM performs that initialization only once, even under concurrent access.
     */
    public static MenuAnimations getInstance() {
        return Holder.INSTANCE;
    }

    public SpringFloatAnimator menuVisibilityAnimator() {
        return menuVisibilityAnimator;
    }

    public SpringFloatAnimator menuBlurAnimator() {
        return menuBlurAnimator;
    }

    public boolean isMenuScaleSettled() {
        return menuScaleAnimator.isSettled();
    }

    public PanelAnimator panels() {
        return panelAnimator;
    }

    /**
     * Starts an opening cascade and re-arms the first-call snap, so the scale jumps straight to
     * whatever target arrives next.
     */
    public void handleMenuOpened() {
        panelAnimator.handleMenuOpened();
        scaleAnimatorInitialized = false;
    }

    public void handleMenuClosed() {
        panelAnimator.handleMenuClosed();
        // Snaps the scale to its current clamped target, so no scale motion that is still running
        // carries over into the next opening.
        menuScaleAnimator.snapTo(clampScale(menuScaleAnimator.getTarget()));
        scaleAnimatorInitialized = false;
    }

    /**
     * Returns the scale to draw for a requested target, clamped to 0.35..1.6; for example, 2.0
     * becomes 1.6. The first call after an open or close, and any call with forceSnap, jumps
     * directly to the target. Other calls only retarget the spring, so the returned value moves
     * toward the target over the following frames.
     */
    public float animateMenuScale(float targetScale, boolean forceSnap) {
        float clampedTarget = clampScale(targetScale);
        if (!scaleAnimatorInitialized) {
            menuScaleAnimator.snapTo(clampedTarget);
            scaleAnimatorInitialized = true;
            return menuScaleAnimator.getValue();
        }

        if (forceSnap) {
            menuScaleAnimator.snapTo(clampedTarget);
        } else {
            menuScaleAnimator.setTarget(clampedTarget);
        }

        return menuScaleAnimator.getValue();
    }

    /**
     * The visibility and blur springs are built the same way and differ only in their
     * SpringConfig.
     */
    private SpringFloatAnimator createVisibilityAnimator(AnimationSystem animationSystem) {
        SpringFloatAnimator animator = new SpringFloatAnimator(
                animationSystem,
                SpringConfig.of(1.1f, 0.82f),
                0f,
                0f,
                1f,
                0.0015f,
                0.0015f
        );
        animator.setOutputTransform(Easings.SMOOTH_STEP);
        return animator;
    }

    private SpringFloatAnimator createBlurAnimator(AnimationSystem animationSystem) {
        SpringFloatAnimator animator = new SpringFloatAnimator(
                animationSystem,
                SpringConfig.of(2.0f, 0.90f),
                0f,
                0f,
                1f,
                0.0015f,
                0.0015f
        );
        animator.setOutputTransform(Easings.SMOOTH_STEP);
        return animator;
    }

    /**
     * Starts at scale 1 and is given the same bounds that clampScale enforces, with
     * SCALE_TOLERANCE passed for both tolerance arguments.
     */
    private SpringFloatAnimator createScaleAnimator(AnimationSystem animationSystem) {
        SpringFloatAnimator animator = new SpringFloatAnimator(
                animationSystem,
                SCALE_SPRING,
                1f,
                SCALE_ANIMATOR_MIN,
                SCALE_ANIMATOR_MAX,
                SCALE_TOLERANCE,
                SCALE_TOLERANCE
        );
        animator.setOutputTransform(Easings.SMOOTH_STEP);
        return animator;
    }

    @Environment(EnvType.CLIENT)
    private static final class Holder {
        private static final MenuAnimations INSTANCE = new MenuAnimations();
    }

    /**
     * Example: 0.2 returns 0.35, 1.0 returns 1.0, and 3.0 returns 1.6.
     */
    private static float clampScale(float value) {
        if (value <= SCALE_ANIMATOR_MIN) {
            return SCALE_ANIMATOR_MIN;
        }
        if (value >= SCALE_ANIMATOR_MAX) {
            return SCALE_ANIMATOR_MAX;
        }
        return value;
    }

    /**
     * Handles the randomized entry and exit offsets and the cascade timing for module category panels.
     */
    @Environment(EnvType.CLIENT)
    public static final class PanelAnimator {
        /**
         * The offscreen margin on each axis is the larger of 96 and 22% of that viewport
         * dimension.
         */
        private static final float OFFSCREEN_MARGIN_RATIO = 0.22f;
        private static final float OFFSCREEN_MARGIN_MIN = 96f;
        private static final SpringConfig PANEL_PROGRESS_SPRING = SpringConfig.of(2.15f, 0.78f);
        private static final float PANEL_PROGRESS_TOLERANCE = 0.0008f;
        /**
         * Each panel in the cascade starts 60 ms (60,000,000 ns) after the previous one.
         */
        private static final long CASCADE_DELAY_STEP_NANOS = TimeUnit.MILLISECONDS.toNanos(60L);
        private static final float CASCADE_COMPLETION_TOLERANCE = 0.001f;
        /**
         * While the cascade is on, a panel's scale runs linearly from 0.82 at progress 0 to 1.0 at
         * progress 1.
         */
        private static final float CASCADE_MIN_SCALE_RATIO = 0.82f;
        private static final float CASCADE_MAX_SCALE_RATIO = 1.0f;

        /**
         * Holds one motion state per category. States are created on demand by ensureStates or
         * computeTransform and are never removed.
         */
        private final Map<ModuleCategory, PanelMotionState> motionStates = new EnumMap<>(ModuleCategory.class);

        /**
         * Entry and exit offsets are recomputed when their flag is false or when the viewport size
         * differs from the recorded one; -1 means no size has been recorded yet.
         */
        private boolean entryInitialized = false;
        private boolean exitInitialized = false;
        private int entryViewportWidth = -1;
        private int entryViewportHeight = -1;
        private int exitViewportWidth = -1;
        private int exitViewportHeight = -1;

        private CascadePhase cascadePhase = CascadePhase.NONE;
        private long cascadeStartNanos = 0L;
        /**
         * Set to true by a new open or close, or by a change in panel order, so that per-panel
         * activation times get recomputed.
         */
        private boolean cascadeScheduleDirty = false;
        private List<ModuleCategory> cascadeOrder = List.of();

        private PanelAnimator() {
        }

        /**
         * Clearing both flags makes the next ensureStates roll fresh random entry and exit offsets
         * for this opening.
         */
        public void handleMenuOpened() {
            this.entryInitialized = false;
            this.exitInitialized = false;
            beginCascade(CascadePhase.OPENING);
        }

        public void handleMenuClosed() {
            this.entryInitialized = false;
            this.exitInitialized = false;
            beginCascade(CascadePhase.CLOSING);
        }

        /**
         * Records the start time and marks the schedule dirty; the per-panel times are assigned on
         * the next configureCascadeDelays call.
         */
        private void beginCascade(CascadePhase phase) {
            this.cascadePhase = phase;
            this.cascadeStartNanos = System.nanoTime();
            this.cascadeScheduleDirty = true;

            // Each existing panel restarts from its far end, 0 for opening and 1 for closing, with
            // any pending activation cleared. Panels created later start at 0.
            float resetValue = phase == CascadePhase.CLOSING ? 1f : 0f;
            for (PanelMotionState state : motionStates.values()) {
                state.resetProgress(resetValue);
            }
        }

        /**
         * Only entry and exit initialization add states for newly listed panels. A panel first
         * seen in computeTransform keeps zero offsets and gets no cascade slot until offsets are
         * reinitialized.
         */
        public void ensureStates(List<PanelLayoutSnapshot> layouts, int viewportWidth, int viewportHeight) {
            if (!entryInitialized || entryViewportWidth != viewportWidth || entryViewportHeight != viewportHeight) {
                initializeEntryStates(layouts, viewportWidth, viewportHeight);
            }
            if (!exitInitialized || exitViewportWidth != viewportWidth || exitViewportHeight != viewportHeight) {
                initializeExitStates(layouts, viewportWidth, viewportHeight);
            }
            configureCascadeDelays(layouts);
        }

        /**
         * The phase ends once every panel has no pending activation and sits at the expected end
         * value with a settled spring. With no panels, it ends at once.
         */
        public void finalizeFrame() {
            if (cascadePhase == CascadePhase.NONE) {
                return;
            }

            // If the cascade is turned off in the middle of a phase, the phase ends immediately.
            if (!isCascadeEnabled()) {
                cascadePhase = CascadePhase.NONE;
                return;
            }

            float expected = cascadePhase == CascadePhase.OPENING ? 1f : 0f;
            for (PanelMotionState state : motionStates.values()) {
                if (!state.isCascadeSettled(expected)) {
                    return;
                }
            }
            cascadePhase = CascadePhase.NONE;
        }

        /**
         * Progress comes from the panel's own spring when the cascade is on, or from menuProgress
         * clamped to 0..1 when it is off. Offsets shrink as progress rises: with an entry offset
         * of -500 and progress 0.25, offsetX is -500 * 0.75 = -375. Entry offsets apply while the
         * menu is open, and exit offsets while it is closed.
         */
        public PanelTransform computeTransform(PanelLayoutSnapshot layout, boolean menuOpen, float menuProgress) {
            PanelMotionState state = motionStates.computeIfAbsent(layout.category(), key -> new PanelMotionState());
            float clampedProgress = clamp01(menuProgress);
            boolean cascadeEnabled = isCascadeEnabled();
            long now = System.nanoTime();
            float progress = state.resolveProgress(menuOpen, clampedProgress, cascadePhase, cascadeEnabled, now);

            float interpolation = 1f - progress;
            float offsetX = (menuOpen ? state.getEntryOffsetX() : state.getExitOffsetX()) * interpolation;
            float offsetY = (menuOpen ? state.getEntryOffsetY() : state.getExitOffsetY()) * interpolation;
            // Example: progress 0.5 gives a scale of 0.82 + 0.18 * 0.5 = 0.91; without the cascade
            // the scale stays 1.
            float scale = cascadeEnabled ? computeCascadeScale(progress) : 1f;
            return new PanelTransform(offsetX, offsetY, scale, progress);
        }

        private float computeCascadeScale(float progress) {
            float clamped = clamp01(progress);
            return CASCADE_MIN_SCALE_RATIO + (CASCADE_MAX_SCALE_RATIO - CASCADE_MIN_SCALE_RATIO) * clamped;
        }

        /**
         * Turning the cascade off discards the order, the phase and every pending activation.
         * Otherwise the layout's category list is compared with the stored order, and any
         * difference forces a reschedule.
         */
        private void configureCascadeDelays(List<PanelLayoutSnapshot> layouts) {
            if (!isCascadeEnabled()) {
                cascadeOrder = List.of();
                cascadeScheduleDirty = false;
                cascadePhase = CascadePhase.NONE;
                for (PanelMotionState state : motionStates.values()) {
                    state.clearCascadeSchedule();
                }
                return;
            }

            List<ModuleCategory> newOrder = new ArrayList<>(layouts.size());
            for (PanelLayoutSnapshot snapshot : layouts) {
                newOrder.add(snapshot.category());
            }

            if (!newOrder.equals(cascadeOrder)) {
                cascadeOrder = List.copyOf(newOrder);
                cascadeScheduleDirty = true;
            }

            // Returning early keeps activation times fixed across frames instead of reassigning
            // them on every call.
            if (!cascadeScheduleDirty) {
                return;
            }

            // When no cascade is running, pending activations are dropped so they cannot retarget
            // springs later.
            if (cascadePhase == CascadePhase.NONE) {
                for (ModuleCategory category : cascadeOrder) {
                    PanelMotionState state = motionStates.get(category);
                    if (state != null) {
                        state.clearCascadeSchedule();
                    }
                }
                cascadeScheduleDirty = false;
                return;
            }

            // Times are measured from cascadeStartNanos, so after a reschedule in the middle of a
            // cascade, slots already past are applied at once by scheduleCascade.
            float target = cascadePhase == CascadePhase.OPENING ? 1f : 0f;
            int count = cascadeOrder.size();
            for (int i = 0; i < count; i++) {
                ModuleCategory category = cascadeOrder.get(i);
                PanelMotionState state = motionStates.get(category);
                if (state == null) {
                    continue;
                }

                // Opening staggers panels in list order, closing in reverse. With three panels,
                // opening activates indices 0, 1 and 2 at +0, +60 and +120 ms; closing activates
                // index 2 at +0 and index 0 at +120 ms.
                int sequenceIndex = cascadePhase == CascadePhase.OPENING ? i : (count - 1 - i);
                long activationTime = cascadeStartNanos + (CASCADE_DELAY_STEP_NANOS * sequenceIndex);
                state.scheduleCascade(activationTime, target);
            }

            cascadeScheduleDirty = false;
        }

        /**
         * Gives each listed panel a random offscreen entry point on any of the four sides, and
         * stores that side so the exit can avoid it.
         */
        private void initializeEntryStates(List<PanelLayoutSnapshot> layouts, int viewportWidth, int viewportHeight) {
            ThreadLocalRandom random = ThreadLocalRandom.current();
            for (PanelLayoutSnapshot layout : layouts) {
                PanelMotionState state = motionStates.computeIfAbsent(layout.category(), key -> new PanelMotionState());
                OffscreenPoint offscreen = pickOffscreenPoint(random, viewportWidth, viewportHeight, layout.width(), layout.height(), -1);
                // Offsets are relative to the laid-out position, so the layout position plus the
                // offset lands on the chosen offscreen point.
                state.setEntryOffsets(offscreen.x - layout.x(), offscreen.y - layout.y());
                state.setEntrySide(offscreen.side);
            }
            entryInitialized = true;
            entryViewportWidth = viewportWidth;
            entryViewportHeight = viewportHeight;
        }

        private void initializeExitStates(List<PanelLayoutSnapshot> layouts, int viewportWidth, int viewportHeight) {
            ThreadLocalRandom random = ThreadLocalRandom.current();
            for (PanelLayoutSnapshot layout : layouts) {
                PanelMotionState state = motionStates.computeIfAbsent(layout.category(), key -> new PanelMotionState());
                // The exit avoids the entry side, so a panel that came in from side 0 leaves
                // through side 1, 2 or 3.
                int avoidSide = state.getEntrySide();
                OffscreenPoint offscreen = pickOffscreenPoint(random, viewportWidth, viewportHeight, layout.width(), layout.height(), avoidSide);
                state.setExitOffsets(offscreen.x - layout.x(), offscreen.y - layout.y());
            }
            exitInitialized = true;
            exitViewportWidth = viewportWidth;
            exitViewportHeight = viewportHeight;
        }

        /**
         * Side 0 puts the panel past the left edge, 1 past the right, 2 above the top, and any
         * other value below the bottom, each between one and two margins out. The other coordinate
         * is spread across the viewport plus one margin on each side.
         */
        private OffscreenPoint pickOffscreenPoint(ThreadLocalRandom random, int viewportWidth, int viewportHeight, float panelWidth, float panelHeight, int avoidSide) {
            int side = randomSide(random, avoidSide);
            // Example: a 1920 by 1080 viewport gives marginX 422.4 and marginY 237.6, while a
            // 300-wide viewport gives max(96, 66) = 96.
            float marginX = Math.max(OFFSCREEN_MARGIN_MIN, viewportWidth * OFFSCREEN_MARGIN_RATIO);
            float marginY = Math.max(OFFSCREEN_MARGIN_MIN, viewportHeight * OFFSCREEN_MARGIN_RATIO);
            float x;
            float y;

            switch (side) {
                case 0 -> {
                    // x + panelWidth stays at or below -marginX, so the panel's whole width lies
                    // left of zero; side 2 does the same vertically with panelHeight.
                    x = -panelWidth - marginX - random.nextFloat() * marginX;
                    y = randomRange(random, -marginY, viewportHeight + marginY);
                }
                case 1 -> {
                    x = viewportWidth + marginX + random.nextFloat() * marginX;
                    y = randomRange(random, -marginY, viewportHeight + marginY);
                }
                case 2 -> {
                    x = randomRange(random, -marginX, viewportWidth + marginX);
                    y = -panelHeight - marginY - random.nextFloat() * marginY;
                }
                default -> {
                    x = randomRange(random, -marginX, viewportWidth + marginX);
                    y = viewportHeight + marginY + random.nextFloat() * marginY;
                }
            }

            return new OffscreenPoint(x, y, side);
        }

        /**
         * Picks one of four sides uniformly. When avoidSide is 0..3, it picks uniformly among the
         * other three by shifting draws at or above avoidSide up by one; for avoidSide 1, draws 0,
         * 1 and 2 map to 0, 2 and 3.
         */
        private int randomSide(ThreadLocalRandom random, int avoidSide) {
            if (avoidSide < 0 || avoidSide > 3) {
                return random.nextInt(4);
            }

            int candidate = random.nextInt(3);
            if (candidate >= avoidSide) {
                candidate++;
            }
            return candidate;
        }

        private float randomRange(ThreadLocalRandom random, float min, float max) {
            return min + random.nextFloat() * (max - min);
        }

        /**
         * The cascade is off when MenuSettingsModule has no available instance or its CASCADE
         * track is disabled. The setting is read on every call, so a change takes effect on the
         * next call.
         */
        private boolean isCascadeEnabled() {
            MenuSettingsModule module = MenuSettingsModule.getInstanceIfAvailable();
            return module != null && module.isOpeningAnimationEnabled(MenuSettingsModule.AnimationTrack.CASCADE);
        }

        private static float clamp01(float value) {
            if (value <= 0f) {
                return 0f;
            }
            if (value >= 1f) {
                return 1f;
            }
            return value;
        }

        @Environment(EnvType.CLIENT)
        private enum CascadePhase {
            NONE,
            OPENING,
            CLOSING
        }

        @Environment(EnvType.CLIENT)
        public record PanelLayoutSnapshot(ModuleCategory category, float x, float y, float width, float height) {
        }

        /**
         * Result for one panel: offsets to add to its layout position, a draw scale, and its 0..1
         * progress as visibility.
         */
        @Environment(EnvType.CLIENT)
        public record PanelTransform(float offsetX, float offsetY, float scale, float visibility) {
        }

        @Environment(EnvType.CLIENT)
        private final static class PanelMotionState {
            private final SpringFloatAnimator progressAnimator;
            private float entryOffsetX;
            private float entryOffsetY;
            private float exitOffsetX;
            private float exitOffsetY;
            private int entrySide = -1;
            /**
             * Long.MIN_VALUE means no activation is pending; any other value is the nanoTime at
             * which cascadeScheduledTarget becomes the spring's target.
             */
            private long cascadeActivationNanos = Long.MIN_VALUE;
            private float cascadeScheduledTarget = 0f;
            private float lastComputedProgress = 0f;

            private PanelMotionState() {
                this.progressAnimator = new SpringFloatAnimator(
                        AnimationSystem.getInstance(),
                        PANEL_PROGRESS_SPRING,
                        0f,
                        0f,
                        1f,
                        PANEL_PROGRESS_TOLERANCE,
                        PANEL_PROGRESS_TOLERANCE
                );
                this.progressAnimator.setOutputTransform(Easings.SMOOTH_STEP);
            }

            float getEntryOffsetX() {
                return entryOffsetX;
            }

            float getEntryOffsetY() {
                return entryOffsetY;
            }

            float getExitOffsetX() {
                return exitOffsetX;
            }

            float getExitOffsetY() {
                return exitOffsetY;
            }

            int getEntrySide() {
                return entrySide;
            }

            void setEntryOffsets(float offsetX, float offsetY) {
                this.entryOffsetX = offsetX;
                this.entryOffsetY = offsetY;
            }

            void setExitOffsets(float offsetX, float offsetY) {
                this.exitOffsetX = offsetX;
                this.exitOffsetY = offsetY;
            }

            void setEntrySide(int side) {
                this.entrySide = side;
            }

            /**
             * Snaps the spring to the clamped value with no motion and cancels any pending
             * activation, so the panel holds this value until it is rescheduled.
             */
            void resetProgress(float value) {
                float clamped = clamp01(value);
                progressAnimator.snapTo(clamped);
                lastComputedProgress = clamped;
                cascadeActivationNanos = Long.MIN_VALUE;
                cascadeScheduledTarget = clamped;
            }

            /**
             * With the cascade off, the spring is bypassed and the menu's progress is returned as
             * is. With no active phase, the spring chases 1 when the menu is open and 0 when it is
             * closed. During a phase, the target changes only once now reaches the scheduled time,
             * and the schedule is then consumed; before that, the panel holds its reset value.
             */
            float resolveProgress(boolean menuOpen, float menuProgress, CascadePhase phase, boolean cascadeEnabled, long now) {
                if (!cascadeEnabled) {
                    lastComputedProgress = menuProgress;
                    return lastComputedProgress;
                }

                float fallbackTarget = menuOpen ? 1f : 0f;
                if (phase == CascadePhase.NONE) {
                    progressAnimator.setTarget(fallbackTarget);
                } else if (cascadeActivationNanos != Long.MIN_VALUE && now >= cascadeActivationNanos) {
                    progressAnimator.setTarget(cascadeScheduledTarget);
                    cascadeActivationNanos = Long.MIN_VALUE;
                }

                lastComputedProgress = progressAnimator.getValue();
                return lastComputedProgress;
            }

            /**
             * Stores the target and time, then applies the target at once if that time has already
             * passed. Clamping the time to at least 0 keeps a real schedule from ever equaling the
             * Long.MIN_VALUE marker.
             */
            void scheduleCascade(long activationTimeNanos, float target) {
                cascadeScheduledTarget = clamp01(target);
                cascadeActivationNanos = Math.max(0L, activationTimeNanos);
                long now = System.nanoTime();
                if (now >= cascadeActivationNanos) {
                    progressAnimator.setTarget(cascadeScheduledTarget);
                    cascadeActivationNanos = Long.MIN_VALUE;
                }
            }

            void clearCascadeSchedule() {
                cascadeActivationNanos = Long.MIN_VALUE;
            }

            /**
             * A panel counts as settled only when no activation is pending, both the value and the
             * target are within 0.001 of the expected end, and the spring reports settled. The
             * target check keeps a panel that is passing through the end value from counting.
             */
            boolean isCascadeSettled(float expectedTarget) {
                if (cascadeActivationNanos != Long.MIN_VALUE) {
                    return false;
                }

                float clampedTarget = clamp01(expectedTarget);
                float value = progressAnimator.getValue();
                if (Math.abs(value - clampedTarget) > CASCADE_COMPLETION_TOLERANCE) {
                    return false;
                }

                if (Math.abs(progressAnimator.getTarget() - clampedTarget) > CASCADE_COMPLETION_TOLERANCE) {
                    return false;
                }

                return progressAnimator.isSettled();
            }
        }

        @Environment(EnvType.CLIENT)
        private record OffscreenPoint(float x, float y, int side) {
        }
    }
}
