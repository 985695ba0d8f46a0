/*
 * Builds one instance of each listed module in an immutable list held in a static field, so
 * construction happens when the class is first initialized. bootstrap only reads that list; on the
 * first call its effect is to trigger JVM class initialization, which runs once per class loader,
 * and later calls construct nothing. The class is package-private, and ModuleRegistry.initialize
 * is the caller shown.
 */
package pub.aesthetic.module;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.client.CoordinatesHUDModule;
import pub.aesthetic.module.client.CrosshairModule;
import pub.aesthetic.module.client.EffectsModule;
import pub.aesthetic.module.client.EquipmentStatusModule;
import pub.aesthetic.module.client.FPSHUDModule;
import pub.aesthetic.module.client.MenuSettingsModule;
import pub.aesthetic.module.client.PingHUDModule;
import pub.aesthetic.module.client.TargetHUDModule;
import pub.aesthetic.module.combat.LowHealthAlertModule;
import pub.aesthetic.module.combat.ShiftTapModule;
import pub.aesthetic.module.combat.targetesp.TargetRendererModule;
import pub.aesthetic.module.misc.AutoGGModule;
import pub.aesthetic.module.misc.FreelookModule;
import pub.aesthetic.module.misc.FunTimeHelperModule;
import pub.aesthetic.module.misc.GPSModule;
import pub.aesthetic.module.misc.MouseSoundsModule;
import pub.aesthetic.module.misc.NoCapsLockModule;
import pub.aesthetic.module.misc.SafeLeaveModule;
import pub.aesthetic.module.movement.AutoSprintModule;
import pub.aesthetic.module.movement.SnapTapModule;
import pub.aesthetic.module.paint.AmbienceModule;
import pub.aesthetic.module.paint.AspectRatioModule;
import pub.aesthetic.module.paint.EntityFramebufferTestModule;
import pub.aesthetic.module.paint.FogBlurModule;
import pub.aesthetic.module.paint.FullbrightModule;
import pub.aesthetic.module.paint.HandViewModelModule;
import pub.aesthetic.module.paint.HandViewModule;
import pub.aesthetic.module.paint.HitColorModule;
import pub.aesthetic.module.paint.JumpCircleModule;
import pub.aesthetic.module.paint.KaguneModule;
import pub.aesthetic.module.paint.NoFireOverlayModule;
import pub.aesthetic.module.paint.NoGlowModule;
import pub.aesthetic.module.paint.NoNameTagModule;
import pub.aesthetic.module.paint.NoPumpkinBlurModule;
import pub.aesthetic.module.paint.NoRenderModule;
import pub.aesthetic.module.paint.ParticlesModule;
import pub.aesthetic.module.paint.SkyTweaksModule;
import pub.aesthetic.module.player.ItemScrollerModule;
import pub.aesthetic.module.player.QuickRespawnModule;

/**
 * Client-only, like the modules it constructs.
 */
@Environment(EnvType.CLIENT)
final class ModulesBootstrap {
    /**
     * Elements are constructed left to right in the order written. If any constructor throws, the
     * first access fails with ExceptionInInitializerError and later accesses fail with
     * NoClassDefFoundError. The exception escapes ModuleRegistry.initialize before its
     * bootstrapped flag is set, so that flag stays false.
     */
    private static final List<Module> MODULES = List.of(
        new ShiftTapModule(),
        new LowHealthAlertModule(),
        new HitColorModule(),
        new AutoSprintModule(),
        new ItemScrollerModule(),
        new FunTimeHelperModule(),
        new FreelookModule(),
        new SafeLeaveModule(),
        new AspectRatioModule(),
        new FogBlurModule(),
        new FullbrightModule(),
        new MenuSettingsModule(),
        new TargetHUDModule(),
        new PingHUDModule(),
        new FPSHUDModule(),
        new CoordinatesHUDModule(),
        new EquipmentStatusModule(),
        new CrosshairModule(),
        new NoRenderModule(),
        new AmbienceModule(),
        new MouseSoundsModule(),
        new NoCapsLockModule(),
        new GPSModule(),
        new SkyTweaksModule(),
        new SnapTapModule(),
        new HandViewModelModule(),
        new ParticlesModule(),
        new JumpCircleModule(),
        new KaguneModule(),
        new TargetRendererModule(),
        new EffectsModule(),
        new AutoGGModule(),
        new QuickRespawnModule(),
        new NoFireOverlayModule(),
        new NoGlowModule(),
        new NoNameTagModule(),
        new NoPumpkinBlurModule(),
        new HandViewModule(),
        new EntityFramebufferTestModule()
    );

    /**
     * No instances; the class exists only for its static list and bootstrap.
     */
    private ModulesBootstrap() {}

    /**
     * Safe to call repeatedly: class initialization happens at most once, so modules are never
     * built twice.
     */
    static void bootstrap() {
        // Touching the list forces class initialization, which constructs every module.
        MODULES.size();
    }
}
