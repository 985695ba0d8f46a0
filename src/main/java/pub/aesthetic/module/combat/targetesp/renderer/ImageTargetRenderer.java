/*
 * Draws one textured quad centred halfway up the target; it swings back and forth in its own plane
 * and grows as alpha falls. render changes GL state, applies a translate, the Quaternionf
 * rotation, an oscillating rotation and a scale, and emits four coloured vertices. It then
 * restores the state it changed, all within the one call. The speed slider sets the peak swing
 * angle, and the colour switch picks between the custom colour and the client primary colour.
 */
package pub.aesthetic.module.combat.targetesp.renderer;

import com.mojang.blaze3d.opengl.GlStateManager;

import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import org.lwjgl.opengl.GL11;

import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.Setting;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;
import pub.aesthetic.render.system.ClientPipelines;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.ui.Colors;

@Environment(EnvType.CLIENT)
public final class ImageTargetRenderer extends TargetRendererChoice {
    private static final class_2960 TARGET_TEXTURE = class_2960.method_60655("baltikavisuals", "textures/targetesp/target.png");
    private final SwitchSetting useCustomColor;
    private final ColorSetting customColor;
    private final SliderSetting speed;

    public ImageTargetRenderer(Function<Setting<?>, Setting<?>> registrar, Supplier<Boolean> visibility) {
        super(registrar, visibility);
        this.useCustomColor = this.addSwitch("Image Use Custom Colour", false);
        this.customColor = this.addColor("Image Colour", Colors.getClientPrimary());
        // Used as the peak swing angle in degrees, not as a rate: at 180 the quad turns up to 180
        // degrees either way.
        this.speed = this.addSlider("Image Speed", 0.0D, 360.0D, 180.0D, 1.0D);
    }

    @Override
    public void render(class_4587 stack, class_4597 consumers, class_1309 target, float alpha) {
        class_4588 consumer = consumers.getBuffer(ClientPipelines.TARGET_ESP.apply(TARGET_TEXTURE));
        // Each state changed here is set back at the end of render. The blend adds source colour
        // scaled by its alpha and leaves destination alpha untouched.
        GlStateManager._depthMask(false);
        GlStateManager._disableCull();
        this.mc.field_1773.method_22974().method_3315();
        GlStateManager._blendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE);
        Quaternionf rotation = this.mc.field_1773.method_19418().method_23767();
        // Alpha 1 gives 0.7 and alpha 0 gives 1.2, so the quad expands as it fades.
        float baseSize = 0.7F + (1.0F - alpha) * 0.5F;
        stack.method_46416(0.0F, target.method_17682() / 2.0F, 0.0F);
        stack.method_22907(rotation);
        // Reducing seconds modulo 2π leaves the sine unchanged, so the swing repeats about every
        // 6.28 seconds.
        double elapsedSeconds = System.currentTimeMillis() / 1000.0 % (Math.PI * 2.0);
        double sine = Math.sin(elapsedSeconds);
        float peakSwingDegrees = this.speed.getValue().floatValue();
        float rotationAmount = (float) sine * peakSwingDegrees;
        stack.method_22907(class_7833.field_40718.rotationDegrees(rotationAmount));
        // The corners also sit at ±baseSize, so after this scale the half-width is baseSize
        // squared: 0.49 at alpha 1 and 1.44 at alpha 0.
        stack.method_22905(baseSize, baseSize, 1.0F);
        Vector3f[] corners = new Vector3f[]{new Vector3f(-baseSize, -baseSize, 0.0F), new Vector3f(-baseSize, baseSize, 0.0F), new Vector3f(baseSize, baseSize, 0.0F), new Vector3f(baseSize, -baseSize, 0.0F)};
        int[] colours = this.resolveColours(alpha);
        class_4587.class_4665 entry = stack.method_23760();
        consumer.method_56824(entry, corners[0].x, corners[0].y, corners[0].z).method_39415(colours[0]).method_22913(0.0F, 0.0F);
        consumer.method_56824(entry, corners[1].x, corners[1].y, corners[1].z).method_39415(colours[1]).method_22913(0.0F, 1.0F);
        consumer.method_56824(entry, corners[2].x, corners[2].y, corners[2].z).method_39415(colours[0]).method_22913(1.0F, 1.0F);
        consumer.method_56824(entry, corners[3].x, corners[3].y, corners[3].z).method_39415(colours[1]).method_22913(1.0F, 0.0F);
        GlStateManager._depthMask(true);
        GlStateManager._blendFuncSeparate(GL11.GL_ONE, GL11.GL_ZERO, GL11.GL_ONE, GL11.GL_ZERO);
        this.mc.field_1773.method_22974().method_3316();
        GlStateManager._enableCull();
    }

    /**
     * Returns {highlight, tintedBase}: the chosen colour lerped 35% toward -1 and 15% toward
     * -16777216 (alpha 0xFF, colour channels 0). Each takes the alpha byte alpha * 255, rounded
     * and clamped to 0..255; for example, alpha 0.5 gives 128.
     */
    private int[] resolveColours(float alpha) {
        int base = Boolean.TRUE.equals(this.useCustomColor.getValue()) ? this.customColor.getValue().toRgba() : Colors.getClientPrimary();
        int highlight = Color.lerp(base, -1, 0.35F);
        int tintedBase = Color.lerp(base, -16777216, 0.15F);
        int channel = Math.max(0, Math.min(255, Math.round(alpha * 255.0F)));
        return new int[]{(channel << 24) | (highlight & 0x00FFFFFF), (channel << 24) | (tintedBase & 0x00FFFFFF)};
    }
}
