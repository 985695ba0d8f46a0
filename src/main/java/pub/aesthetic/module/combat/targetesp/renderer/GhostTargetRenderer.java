/*
 * Draws an animated trail of glowing textured quads around a target entity. render shifts up from
 * the incoming origin, switches GL state on, calls particle three times with different mappings of
 * one circular motion, then switches the state back. Each particle call emits a chain of quads
 * that trail one another in angle, spin and opacity, so the chain reads as a fading tail. Timing
 * is measured from startTime, fixed at construction, and the settings registered in the
 * constructor are read afresh on every call.
 */
package pub.aesthetic.module.combat.targetesp.renderer;

import com.mojang.blaze3d.opengl.GlStateManager;

import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import org.lwjgl.opengl.GL11;

import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.Setting;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;
import pub.aesthetic.render.system.ClientPipelines;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.ui.Colors;

@Environment(EnvType.CLIENT)
public final class GhostTargetRenderer extends TargetRendererChoice {
    private static final class_2960 GLOW_TEXTURE = class_2960.method_60655("baltikavisuals", "textures/particle/ghost-glow.png");
    private final SwitchSetting useCustomColor;
    private final ColorSetting customColour;
    private final SliderSetting sizeSetting;
    private final SliderSetting lengthSetting;
    private final SwitchSetting curveSetting;
    /**
     * Animation clock origin; both the orbit angle and the per-quad spin in particle are computed
     * from milliseconds elapsed since this instant.
     */
    private long startTime = System.currentTimeMillis();

    public GhostTargetRenderer(Function<Setting<?>, Setting<?>> registrar, Supplier<Boolean> visibility) {
        super(registrar, visibility);
        this.useCustomColor = this.addSwitch("Use Custom Colour", false);
        this.customColour = this.addColor("Colour", Colors.getClientPrimary());
        this.sizeSetting = this.addSlider("Size", 0.4D, 1.5D, 0.6D, 0.1D);
        this.lengthSetting = this.addSlider("Length", 5.0D, 60.0D, 25.0D, 1.0D);
        this.curveSetting = this.addSwitch("Test", true);
    }

    @Override
    public void render(class_4587 stack, class_4597 consumers, class_1309 target, float alpha) {
        class_4588 consumer = consumers.getBuffer(ClientPipelines.TARGET_ESP.apply(GLOW_TEXTURE));
        // setupState(true) must be matched by setupState(false) after the particle calls, or depth
        // writes, culling and additive blending stay altered for whatever renders next.
        this.setupState(true);
        stack.method_46416(0f, target.method_17682() * 0.5f + 0.3f, 0f);
        // Each lambda receives (sin, cos) of the step angle, already scaled by radius, and places
        // it in a different plane: (sin, cos, -cos), (-sin, sin, -cos) and (-sin, -sin, cos),
        // giving three crossing orbits.
        this.particle(stack, consumer, (x, y) -> new class_243(x, y, -y), alpha);
        this.particle(stack, consumer, (x, y) -> new class_243(-x, x, -y), alpha);
        this.particle(stack, consumer, (x, y) -> new class_243(-x, -x, y), alpha);
        this.setupState(false);
    }

    private void particle(class_4587 stack, class_4588 consumer, BiFunction<Double, Double, class_243> transformation, float alpha) {
        // Radius grows with size: the default 0.6 over the maximum 1.5 gives 0.67 + 0.4 = 1.07.
        double radius = 0.67 + this.sizeSetting.getValue().doubleValue() / this.sizeSetting.getMaxValue();
        // At the default length of 25, distance is 10 + 5 = 15, so each step's angle trails the
        // previous one by 0.15 * 15 / 30 = 0.075 radians.
        double distance = 10.0F + (this.lengthSetting.getValue().doubleValue() * 0.2);
        float quadSize = this.sizeSetting.getValue().floatValue();
        int alphaFalloff = 15;
        // Step count scales with alpha: length 25 at alpha 1 draws 25 quads, at alpha 0.5 it
        // rounds 12.5 to 13, and at alpha 0 it draws none.
        int steps = (int) Math.round(this.lengthSetting.getValue().doubleValue() * alpha);

        for (int i = 0; i < steps; ++i) {
            stack.method_22903();
            // The angle advances 0.15 / 2 / 30 = 0.0025 radians per millisecond (2.5 per second),
            // minus the per-step lag.
            double angle = 0.15D * (((double) System.currentTimeMillis() - this.startTime) / 2.0D - i * distance) / 30.0D;
            double sin = Math.sin(angle) * radius;
            double cos = Math.cos(angle) * radius;
            class_243 offset = transformation.apply(sin, cos);
            stack.method_22904(offset.field_1352, offset.field_1351, offset.field_1350);
            // With the Test switch on, adds a vertical bob of at most 0.1 whose phase depends on
            // both the angle and the step index.
            if (Boolean.TRUE.equals(this.curveSetting.getValue())) {
                stack.method_22904(0.0D, Math.sin((angle + i) * 15.0D * class_3532.field_29847) * 0.1D, 0.0D);
            }

            // The Quaternionf from method_19418().method_23767() is applied before the spin. The
            // spin about class_7833.field_40718 turns at 100 degrees per second, and each step
            // lags the previous one by 10 degrees.
            stack.method_22907(this.mc.field_1773.method_19418().method_23767());
            stack.method_22907(class_7833.field_40718.rotationDegrees((System.currentTimeMillis() - this.startTime - i * 100.0F) / 10.0F));
            // Shifting by half the quad size centres the quad, whose vertices span -quadSize to 0
            // on both axes, on the orbit point.
            stack.method_46416(quadSize / 2.0F, quadSize / 2.0F, 0.0F);
            int[] colours = this.resolveColours(alpha, alphaFalloff, i);
            class_4587.class_4665 entry = stack.method_23760();
            consumer.method_56824(entry, 0.0F, -quadSize, 0.0F).method_39415(colours[0]).method_22913(0.0F, 0.0F);
            consumer.method_56824(entry, -quadSize, -quadSize, 0.0F).method_39415(colours[1]).method_22913(0.0F, 1.0F);
            consumer.method_56824(entry, -quadSize, 0.0F, 0.0F).method_39415(colours[0]).method_22913(1.0F, 1.0F);
            consumer.method_56824(entry, 0.0F, 0.0F, 0.0F).method_39415(colours[1]).method_22913(1.0F, 0.0F);
            // Paired with method_22903 at the loop start, so each step's translations and
            // rotations apply to that step only.
            stack.method_22909();
        }
    }

    /**
     * Returns {accent, base}: the chosen RGB and that RGB lerped 35% toward -1 (every channel
     * 0xFF), with a shared alpha byte that drops by falloff per step. At alpha 1 and falloff 15,
     * step 0 gets 255, step 10 gets 105, and from step 17 on the clamp holds it at 0.
     */
    private int[] resolveColours(float alpha, int falloff, int index) {
        int base = Boolean.TRUE.equals(this.useCustomColor.getValue()) ? this.customColour.getValue().toRgba() : Colors.getClientPrimary();
        int accent = Color.lerp(base, -1, 0.35F);
        int channelBase = Math.max(0, Math.min(255, (int) (alpha * 255.0F) - index * falloff));
        return new int[]{(channelBase << 24) | (accent & 0x00FFFFFF), (channelBase << 24) | (base & 0x00FFFFFF)};
    }

    /**
     * true disables depth writes and culling, calls method_3315, and sets additive colour blending
     * (source scaled by its alpha) while keeping destination alpha. false resets blending to
     * ONE/ZERO, calls method_3316 and re-enables culling and depth writes.
     */
    private void setupState(boolean enable) {
        if (enable) {
            GlStateManager._depthMask(false);
            GlStateManager._disableCull();
            this.mc.field_1773.method_22974().method_3315();
            GlStateManager._blendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
            GlStateManager._enableBlend();
        } else {
            GlStateManager._blendFuncSeparate(GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE, GL11.GL_ZERO);
            this.mc.field_1773.method_22974().method_3316();
            GlStateManager._enableCull();
            GlStateManager._depthMask(true);
        }
    }
}
