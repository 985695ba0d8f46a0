/*
 * Checks the render hooks of several paint modules. The hand view-model matrices are read from a
 * stand-alone held-item renderer. The sky time override is read through resolveTimeOfDay. The
 * other modules are checked through the text a frame writes: hand positions, entity capture, world
 * layer counts and the projection matrix. Every module is restored in a finally block because the
 * instances are shared. worldLayers and drawn turn frame output and renderer state into values the
 * assertions can compare.
 */
package pub.aesthetic.module.paint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.launch.StartExample;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import pub.aesthetic.module.Module;
import pub.aesthetic.module.Modules;
import pub.aesthetic.module.combat.targetesp.TargetRendererModule;
import pub.aesthetic.module.setting.Setting;

class PaintHooksTest {

    @Test
    void handViewModelMovesTurnsAndScalesEachHandWithItsOwnSettingsWhileEnabled() {
        HandViewModelModule module = Modules.get(HandViewModelModule.class);
        set(module, "Main Pos X", 0.5);
        set(module, "Main Rot Y", 30.0);
        set(module, "Main Scale", 2.0);
        set(module, "Off Pos Y", -1.0);
        set(module, "Off Rot X", 45.0);
        set(module, "Off Scale", 0.5);
        try {
            // While the module is disabled the hand is drawn with the identity matrix.
            assertEquals(new Matrix4f(), drawn(class_1268.field_5808));
            module.setEnabled(true);
            // JOML appends each operation, so a vertex is scaled first, then rotated, then
            // translated. This matches each hand's position, rotation and scale settings.
            Matrix4f main = new Matrix4f().translate(0.5F, 0, 0).rotateY((float) Math.toRadians(30)).scale(2.0F);
            Matrix4f off = new Matrix4f().translate(0, -1.0F, 0).rotateX((float) Math.toRadians(45)).scale(0.5F);
            // The comparison allows 1e-5 because the rotation uses float sine and cosine.
            assertTrue(main.equals(drawn(class_1268.field_5808), 1e-5F));
            assertTrue(off.equals(drawn(class_1268.field_5810), 1e-5F));
        } finally {
            restore(module);
        }
    }

    @Test
    void skyTweaksTimeOverrideCyclesByTheSpeedEachTickAndWraps() throws Exception {
        StartExample run = new StartExample();
        run.start();
        run.run(".cfg reset");
        SkyTweaksModule module = Modules.get(SkyTweaksModule.class);
        set(module, "Override Time", true);
        set(module, "Cycle Time", true);
        set(module, "Time Of Day", 23800.0);
        set(module, "Cycle Speed", 200.0);
        try {
            // While the module is disabled, the world's time passes through unchanged.
            assertEquals(1234L, module.resolveTimeOfDay(1234L));
            module.setEnabled(true);
            run.run("tick");
            // One tick adds the 200 speed to 23800, reaching 24000, which wraps to 0.
            assertEquals(0L, module.resolveTimeOfDay(1234L));
            run.run("tick 2");
            // Two more ticks add 400 from the wrapped 0.
            assertEquals(400L, module.resolveTimeOfDay(1234L));
        } finally {
            restore(module);
        }
    }

    @Test
    void handViewTurnsEachHandThenMovesItAlongTheTurnedAxesInTheFrame() throws Exception {
        StartExample run = new StartExample();
        run.start();
        HandViewModule module = Modules.get(HandViewModule.class);
        set(module, "Main Hand X", 1.0);
        set(module, "Main Hand Y", 1.0);
        set(module, "Main Hand Rotation", 90.0);
        try {
            // With the module off, the main hand stays at the origin.
            assertTrue(run.run("frame").contains("hand main at 0.00,0.00,0.00\n"));
            module.setEnabled(true);
            // After the 90-degree turn, the 1,1 offset moves along the turned axes and lands at
            // -1,1.
            assertTrue(run.run("frame").contains("hand main at -1.00,1.00,0.00\n"));
        } finally {
            restore(module);
        }
    }

    @Test
    void entityBufferTestDrawsTheFramesEntitiesWithoutNameTagsOverTheViewport() throws Exception {
        StartExample run = new StartExample();
        run.start();
        // This gives the frame an entity to capture.
        run.run("target");
        Module module = Modules.get(EntityFramebufferTestModule.class);
        try {
            // The viewport line is written only while the module is enabled.
            assertFalse(run.run("frame").contains("viewport:"));
            module.setEnabled(true);
            // The target is drawn as its box (24 vertices); its name tag stays out of the capture.
            assertTrue(run.run("frame").contains("viewport: Entity capture with 24 vertices drawn over it\n"));
        } finally {
            restore(module);
        }
    }

    @Test
    void jumpCircleParticlesAndTargetEspWriteTheirWorldLayersOnAFrame() throws Exception {
        StartExample run = new StartExample();
        run.start();
        Module jumpCircle = Modules.get(JumpCircleModule.class);
        Module particles = Modules.get(ParticlesModule.class);
        Module targetEsp = Modules.get(TargetRendererModule.class);
        try {
            jumpCircle.setEnabled(true);
            // A zero fall and a tick leave the player on the ground, so no jump circle is drawn.
            run.run("fall 0");
            run.run("tick");
            assertEquals(0, worldLayers(run.run("frame")));
            // A jump: the player leaves the ground going up.
            run.client().field_1724.onGround = false;
            run.client().field_1724.velocity = new class_243(0.0, 0.42, 0.0);
            run.run("tick");
            assertEquals(1, worldLayers(run.run("frame")));
            jumpCircle.setEnabled(false);

            particles.setEnabled(true);
            run.run("tick");
            assertTrue(worldLayers(run.run("frame")) > 0);
            particles.setEnabled(false);

            // The target alone is drawn as its box and its name tag; the ESP adds its mark once it
            // fades in.
            run.run("target");
            // Without the ESP the target alone accounts for two layers, so any count above 2 comes
            // from the ESP.
            assertEquals(2, worldLayers(run.run("frame")));
            targetEsp.setEnabled(true);
            run.run("tick");
            // Waiting 200 ms lets the ESP mark fade in.
            run.run("wait 200");
            assertTrue(worldLayers(run.run("frame")) > 2);
        } finally {
            restore(jumpCircle);
            restore(particles);
            restore(targetEsp);
        }
    }

    @Test
    void aspectRatioWidensTheProjectionToItsRatioOnceItsBlendSettles() throws Exception {
        StartExample run = new StartExample();
        run.start();
        AspectRatioModule module = Modules.get(AspectRatioModule.class);
        // This is the horizontal projection scale at a 70-degree FOV before the module changes
        // anything.
        float plain = run.client().field_1773.method_22973(70.0F).m00();
        set(module, "Value", 1.0);
        try {
            module.setEnabled(true);
            run.run("frame");
            run.run("wait 300");
            run.run("frame");
            // From the window's 854:480 to 1:1, the horizontal scale grows by that ratio.
            assertEquals(plain * 854.0F / 480.0F, run.client().field_1773.method_22973(70.0F).m00(), 1e-3F);
        } finally {
            // After disabling, a frame, a 300 ms wait and another frame let the blend settle back,
            // so later tests get the plain projection.
            restore(module);
            run.run("frame");
            run.run("wait 300");
            run.run("frame");
        }
    }

    /** The layers a frame's world part drew, from its `world: N layers drawn` line. */
    private static int worldLayers(String frame) {
        // Only the first match counts. A frame with no world line counts as 0 layers.
        Matcher line = Pattern.compile("world: (\\d+) layers drawn").matcher(frame);
        return line.find() ? Integer.parseInt(line.group(1)) : 0;
    }

    /** The matrix the held-item renderer draws one empty hand with, after its hooks ran. */
    private static Matrix4f drawn(class_1268 hand) {
        // A new renderer for each call means the drawn map holds only this hand from this call.
        class_759 renderer = new class_759();
        renderer.method_3228(new class_742(new class_638(class_1937.field_25179)), 1.0F, 0.0F, hand, 0.0F, class_1799.EMPTY, 0.0F,
                new class_4587(), null, 0xF000F0);
        return renderer.drawn.get(hand);
    }

    @SuppressWarnings("unchecked")
    static <T> void set(Module module, String setting, T value) {
        ((Setting<T>) module.getSetting(setting)).setValue(value);
    }

    /**
     * Disables the module and resets its settings. The class's tests use it, and so can others in
     * this package.
     */
    static void restore(Module module) {
        module.setEnabled(false);
        module.getSettings().forEach(Setting::reset);
    }
}
