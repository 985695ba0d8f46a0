/*
 * Draws a short ground circle animation each time the on-ground flag flips from true to false
 * while vertical velocity exceeds 0.08. The client-tick handler detects that transition, finds the
 * ground height below with a stepped downward scan, and stores a Circle there. The world-render
 * handler then draws each stored circle as one textured quad that grows and fades over the
 * Duration setting. onEnable must run before either handler is called, and onDisable removes both
 * subscriptions and clears all state. The tick and render handlers share the circle list.
 */
package pub.aesthetic.module.paint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.lifecycle.ClientTickEvent;
import pub.aesthetic.event.render.WorldRenderEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;
import pub.aesthetic.render.system.ClientPipelines;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.render.world.WorldRenderer;
import pub.aesthetic.ui.Colors;

@Environment(EnvType.CLIENT)
public final class JumpCircleModule extends Module {
    /**
     * Texture sampled by every quad; the UVs in handleWorldRender map it once across the whole
     * square.
     */
    private static final class_2960 CIRCLE_TEXTURE = class_2960.method_60655("baltikavisuals", "textures/particle/circle.png");

    private final SwitchSetting useCustomColor = addSetting(new SwitchSetting("Use Custom Colour", false));
    private final ColorSetting customColour = addSetting(new ColorSetting("Circle Colour",
            ColorSetting.ColorValue.fromRgba(Colors.getClientPrimary())));
    /**
     * Final half-width of the quad in blocks, because the corners sit at plus and minus size on x
     * and z.
     */
    private final SliderSetting radiusSetting = addSetting(new SliderSetting("Radius", 0.5, 6.0, 1.5, 0.1));
    /**
     * Serves both as a circle's lifetime in isAlive and as the denominator of its progress.
     */
    private final SliderSetting durationSetting =
            addSetting(new SliderSetting("Duration (ms)", 250.0, 4000.0, 750.0, 50.0));

    /**
     * A copy-on-write list lets the render loop walk a snapshot while the tick handler adds or
     * removes circles.
     */
    private final List<Circle> circles = new CopyOnWriteArrayList<>();

    private EventBus.EventSubscription tickSubscription;
    private EventBus.EventSubscription worldRenderSubscription;
    /**
     * On-ground state from the previous tick; starting false means the first tick after enabling
     * or rejoining can never count as a jump.
     */
    private boolean wasOnGround;

    public JumpCircleModule() {
        super("Jump Circle", "baltikavisuals:icons/module/jump_circle",
                "Draws an animated circle on the ground whenever you jump.", ModuleCategory.PAINT, new KeyBinding());
    }

    @Override
    protected void onEnable() {
        tickSubscription = Events.CLIENT_TICK.subscribe(this::handleClientTick);
        worldRenderSubscription = Events.WORLD_RENDER.subscribe(this::handleWorldRender);
    }

    @Override
    protected void onDisable() {
        unsubscribe(tickSubscription);
        unsubscribe(worldRenderSubscription);
        // Clearing here keeps old circles from reappearing when the module is enabled again.
        circles.clear();
        wasOnGround = false;
    }

    private void handleClientTick(ClientTickEvent event) {
        class_310 client = event.client();
        // With either value null nothing can be scanned or drawn, so state resets and the tick
        // ends.
        if (client.field_1724 == null || client.field_1687 == null) {
            circles.clear();
            wasOnGround = false;
            return;
        }

        // Expired circles are pruned once per tick, before any new one is added.
        circles.removeIf(circle -> !circle.isAlive());

        boolean onGround = client.field_1724.method_24828();
        double verticalVelocity = client.field_1724.method_18798().field_1351;
        // Leaving the ground with vertical velocity at or below 0.08 adds no circle.
        if (wasOnGround && !onGround && verticalVelocity > 0.08) {
            // The scan starts 0.1 above the position so that its first probes begin above the
            // surface being left.
            class_243 origin = client.field_1724.method_19538().method_1031(0.0, 0.1, 0.0);
            double groundY = raycastDownY(client, origin, 3.5);
            // A surface found by the scan is used directly; otherwise the fallback takes the floor
            // of field_1322 from method_5829. The extra 0.01 lifts the quad off the block top so
            // the two are not drawn in the same plane.
            double y = Double.isFinite(groundY)
                    ? groundY + 0.01
                    : Math.floor(client.field_1724.method_5829().field_1322) + 0.01;
            // x and z come from the raised origin; only y is replaced by the ground height.
            circles.add(new Circle(new class_243(origin.field_1352, y, origin.field_1350)));
        }

        wasOnGround = onGround;
    }

    private void handleWorldRender(WorldRenderEvent event) {
        // Returning early skips fetching a buffer when nothing is left to draw.
        if (circles.isEmpty()) return;

        WorldRenderer renderer = event.worldRenderer();
        class_243 cameraPos = renderer.camera().method_19326();
        class_4587 stack = renderer.matrixStack();
        // One buffer is requested per frame and shared by all circles.
        class_4588 consumer = renderer.getBuffer(ClientPipelines.TARGET_ESP.apply(CIRCLE_TEXTURE));

        for (Circle circle : circles) {
            float alpha = circle.alpha();
            // Alpha reaches 0 exactly at full progress, so a circle that is finished but not yet
            // pruned is skipped.
            if (alpha <= 0f) continue;

            float size = circle.size();
            int[] colours = resolveColours(alpha);

            // Push and pop around each circle keep one circle's translation from adding onto the
            // next.
            stack.method_22903();
            // The offset is relative to the camera, so the quad stays fixed in the world as the
            // camera moves.
            stack.method_22904(
                    circle.position.field_1352 - cameraPos.field_1352,
                    circle.position.field_1351 - cameraPos.field_1351,
                    circle.position.field_1350 - cameraPos.field_1350);

            class_4587.class_4665 entry = stack.method_23760();
            // The corners alternate highlight and shadow, so opposite corners share a colour and
            // the quad shades across its diagonal; the UVs run from 0 to 1.
            consumer.method_56824(entry, -size, 0.0F, -size).method_39415(colours[0]).method_22913(0.0F, 0.0F);
            consumer.method_56824(entry, -size, 0.0F, size).method_39415(colours[1]).method_22913(0.0F, 1.0F);
            consumer.method_56824(entry, size, 0.0F, size).method_39415(colours[0]).method_22913(1.0F, 1.0F);
            consumer.method_56824(entry, size, 0.0F, -size).method_39415(colours[1]).method_22913(1.0F, 0.0F);

            stack.method_22909();
        }
    }

    private int[] resolveColours(float alpha) {
        // Boolean.TRUE.equals treats a null switch value as off, which falls back to the client
        // primary colour.
        int base = Boolean.TRUE.equals(useCustomColor.getValue())
                ? customColour.getValue().toRgba()
                : Colors.getClientPrimary();
        int highlight = Color.lerp(base, 0xFFFFFFFF, 0.35F);
        int shadow = Color.lerp(base, 0xFF000000, 0.25F);
        // Example: alpha 0.5 gives round(127.5), which is 128. The clamp keeps the result within 0
        // to 255 before it is shifted into the top byte.
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255.0F)));
        return new int[] {(a << 24) | (highlight & 0x00FFFFFF), (a << 24) | (shadow & 0x00FFFFFF)};
    }

    /**
     * Walks down from origin in 0.05 steps, about 71 probes for 3.5. It returns the block's y plus
     * the shape's top for the first block whose shape is non-empty with a top above 0. Example:
     * origin 64.1 over a full block at 63 gives 64.0 once a probe reaches 63.95.
     */
    private double raycastDownY(class_310 client, class_243 origin, double maxDistance) {
        if (client.field_1687 == null) {
            return Double.NaN;
        }

        class_2338.class_2339 mutable = new class_2338.class_2339();
        for (double offset = 0.0; offset <= maxDistance; offset += 0.05) {
            class_243 probe = origin.method_1023(0.0, offset, 0.0);
            mutable.method_10102(probe.field_1352, probe.field_1351, probe.field_1350);
            class_2680 state = client.field_1687.method_8320(mutable);
            class_265 shape = state.method_26220(client.field_1687, mutable);
            if (!shape.method_1110()) {
                double top = shape.method_1105(class_2350.class_2351.field_11052);
                // A non-empty shape whose top is 0 or less is passed over, and the scan continues
                // downward.
                if (top > 0.0) {
                    return mutable.method_10264() + top;
                }
            }
        }
        // NaN means no surface was found, and the caller checks for it with Double.isFinite.
        return Double.NaN;
    }

    /**
     * Null-tolerant, so onDisable works even when onEnable never ran.
     */
    private void unsubscribe(EventBus.EventSubscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Environment(EnvType.CLIENT)
    private final class Circle {
        /**
         * Growth starts at the smaller of this value and Radius; with Radius 0.5 the start and end
         * sizes are equal.
         */
        private static final float DEFAULT_START_SIZE = 0.8F;

        private final class_243 position;
        private final long startTime = System.currentTimeMillis();

        private Circle(class_243 position) {
            this.position = position;
        }

        boolean isAlive() {
            // Uses the raw duration; progress() separately floors it at 1 ms.
            return System.currentTimeMillis() - startTime <= durationSetting.getValue().doubleValue();
        }

        /**
         * Example: Radius 1.5 with raw progress 0.5 gives an eased value of 0.875 and a base of
         * 0.8 + 0.7 × 0.875 = 1.4125. The time-driven pulse is then scaled by 0.08 × 0.125 = 0.01,
         * so the wobble dies out as the circle finishes.
         */
        float size() {
            float progress = easedProgress();
            float endSize = radiusSetting.getValue().floatValue();
            float startSize = Math.min(endSize, DEFAULT_START_SIZE);
            float base = startSize + (endSize - startSize) * progress;
            float pulse = (float) Math.sin(System.currentTimeMillis() * 0.012) * 0.08F * (1.0F - progress);
            return base + pulse;
        }

        /**
         * Example values: alpha is 1 at t = 0, about 0.293 at t = 0.5 and 0 at t = 1.
         */
        float alpha() {
            float t = progress();
            return 1.0F - easeOutSine(t);
        }

        private float easedProgress() {
            return easeOutCubic(progress());
        }

        private float progress() {
            // The floor of 1 keeps the division from reaching zero.
            double duration = Math.max(1.0, durationSetting.getValue().doubleValue());
            // Clamped so that elapsed time past the duration still yields 1.
            return (float) Math.min(1.0, (System.currentTimeMillis() - startTime) / duration);
        }

        private static float easeOutCubic(float value) {
            float inverted = 1.0F - value;
            return 1.0F - inverted * inverted * inverted;
        }

        private static float easeOutSine(float value) {
            return (float) Math.sin(value * Math.PI / 2.0D);
        }
    }
}
