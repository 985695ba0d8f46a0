package pub.aesthetic.module.paint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.loader.launch.StartExample;
import net.minecraft.class_1268;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import pub.aesthetic.module.Module;
import pub.aesthetic.module.Modules;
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
            assertEquals(new Matrix4f(), transformed(module, class_1268.field_5808));
            module.setEnabled(true);
            Matrix4f main = new Matrix4f().translate(0.5F, 0, 0).rotateY((float) Math.toRadians(30)).scale(2.0F);
            Matrix4f off = new Matrix4f().translate(0, -1.0F, 0).rotateX((float) Math.toRadians(45)).scale(0.5F);
            assertTrue(main.equals(transformed(module, class_1268.field_5808), 1e-5F));
            assertTrue(off.equals(transformed(module, class_1268.field_5810), 1e-5F));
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
            assertEquals(1234L, module.resolveTimeOfDay(1234L));
            module.setEnabled(true);
            run.run("tick");
            assertEquals(0L, module.resolveTimeOfDay(1234L));
            run.run("tick 2");
            assertEquals(400L, module.resolveTimeOfDay(1234L));
        } finally {
            restore(module);
        }
    }

    private static Matrix4f transformed(HandViewModelModule module, class_1268 hand) {
        class_4587 matrices = new class_4587();
        module.applyHandTransform(matrices, hand);
        return matrices.method_23760().method_23761();
    }

    @SuppressWarnings("unchecked")
    static <T> void set(Module module, String setting, T value) {
        ((Setting<T>) module.getSetting(setting)).setValue(value);
    }

    static void restore(Module module) {
        module.setEnabled(false);
        module.getSettings().forEach(Setting::reset);
    }
}
