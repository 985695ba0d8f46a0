/*
 * Draws the module's particles on each world render as textured quads turned by the camera
 * rotation, with a colour that cycles around the client's primary colour. render returns early on
 * an empty list. drawParticles then takes the buffer source, matrix stack and camera from the
 * event's world renderer, and for each particle pushes a transform, emits one quad through
 * emitQuad with a colour from buildColor, and pops. A particle's age, in milliseconds since its
 * start time, drives both its spin and its colour phase.
 */
package pub.aesthetic.module.paint.particles;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import org.joml.Quaternionf;

import pub.aesthetic.event.render.WorldRenderEvent;
import pub.aesthetic.module.paint.ParticlesModule;
import pub.aesthetic.render.system.ClientPipelines;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.render.world.WorldRenderer;
import pub.aesthetic.ui.Colors;

@Environment(EnvType.CLIENT)
public final class ParticleRenderer {
    /**
     * Length of one colour cycle; at an age of 2500 ms the phase is 500 / 2000 = 0.25.
     */
    private static final long COLOR_CYCLE_MS = 2_000L;

    private ParticleRenderer() {
    }

    public static void render(WorldRenderEvent event, ParticlesModule module) {
        List<ParticlesModule.Particle> particles = module.getParticles();
        if (particles.isEmpty()) {
            return;
        }
        drawParticles(event, particles, module.getParticleSize());
    }

    private static void drawParticles(WorldRenderEvent event, List<ParticlesModule.Particle> particles, float size) {
        WorldRenderer renderer = event.worldRenderer();
        class_4597 vertexConsumers = renderer.bufferSource();
        class_4587 stack = renderer.matrixStack();
        class_243 cameraPos = renderer.camera().method_19326();
        // Copied into a new quaternion once per call and reused for every particle.
        Quaternionf cameraRotation = new Quaternionf(renderer.camera().method_23767());

        for (ParticlesModule.Particle particle : particles) {
            class_2960 texture = particle.texture();
            // The buffer is requested per particle because each particle may carry its own
            // texture.
            class_4588 consumer = vertexConsumers.getBuffer(ClientPipelines.PARTICLES.apply(texture));

            class_243 position = particle.position();
            long age = System.currentTimeMillis() - particle.startTime();
            int color = buildColor(age, particle.alpha());

            // Each push is matched by the pop after emitQuad, so one particle's translation and
            // rotations never carry over to the next.
            stack.method_22903();
            // Translating by the particle's offset from the camera position places it relative to
            // the camera.
            stack.method_22904(position.field_1352 - cameraPos.field_1352,
                    position.field_1351 - cameraPos.field_1351,
                    position.field_1350 - cameraPos.field_1350);
            stack.method_22907(cameraRotation);

            // The spin angle in degrees grows with age: at 1500 ms it is 100, so one full turn
            // takes 5400 ms.
            float rotation = age / 15.0F;
            stack.method_22907(class_7833.field_40713.rotationDegrees(rotation));
            stack.method_22907(class_7833.field_40717.rotationDegrees(rotation));
            stack.method_22907(class_7833.field_40715.rotationDegrees(-rotation));

            emitQuad(stack, consumer, size, color);

            stack.method_22909();
        }
    }

    /**
     * Emits four corners at plus or minus size in the plane of the current transform, so the quad
     * is 2 * size across; each corner has the same colour, and the UVs span the whole texture from
     * 0 to 1.
     */
    private static void emitQuad(class_4587 stack, class_4588 consumer, float size, int argb) {
        class_4587.class_4665 entry = stack.method_23760();
        consumer.method_56824(entry, -size, -size, 0.0F).method_39415(argb).method_22913(0.0F, 0.0F);
        consumer.method_56824(entry, -size, size, 0.0F).method_39415(argb).method_22913(0.0F, 1.0F);
        consumer.method_56824(entry, size, size, 0.0F).method_39415(argb).method_22913(1.0F, 1.0F);
        consumer.method_56824(entry, size, -size, 0.0F).method_39415(argb).method_22913(1.0F, 0.0F);
    }

    private static int buildColor(long ageMillis, float alpha) {
        int primary = Colors.getClientPrimary();
        int highlight = Color.lerp(primary, 0xFFFFFFFF, 0.35f);
        // Progress climbs from 0 toward 1 over each 2000 ms and restarts at 0, so the colour ramps
        // from primary to highlight and then snaps back.
        float progress = (ageMillis % COLOR_CYCLE_MS) / (float) COLOR_CYCLE_MS;
        // The alpha from the lerp is masked off so the particle's own alpha can replace it.
        int rgb = Color.lerp(primary, highlight, progress) & 0x00FFFFFF;
        // Alpha 0.5 maps to round(127.5) = 128; out-of-range input such as 1.2 (306) is clamped to
        // 255, and negatives become 0.
        int clampedAlpha = Math.max(0, Math.min(255, Math.round(alpha * 255.0F)));
        return (clampedAlpha << 24) | rgb;
    }
}
