/*
 * Keeps a camera yaw and pitch apart from the player's while enabled. onEnable seeds them from the
 * player's look, callers feed mouse movement to updateFreelookRotation, and the camera angles are
 * read back through the getters.
 */
package pub.aesthetic.module.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_746;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

/**
 * Looks around without turning the player: while enabled, mouse movement turns a camera rotation of
 * its own and the player's look stays where it was.
 */
@Environment(EnvType.CLIENT)
public final class FreelookModule extends pub.aesthetic.module.Module {
    /**
     * Degrees. Yaw is never wrapped and keeps growing as the camera turns, while pitch stays in
     * [-90, 90].
     */
    private float cameraYaw;
    private float cameraPitch;

    public FreelookModule() {
        super(
                "Freelook",
                "baltikavisuals:icons/module/freelook",
                "Look around freely without turning the player.",
                ModuleCategory.MISC,
                new KeyBinding()
        );
    }

    /**
     * The camera starts from the player's look and then turns on its own.
     */
    @Override
    protected void onEnable() {
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        // Without a client or player, the angles from the last use, or 0, are kept.
        if (player != null) {
            cameraYaw = player.method_36454();
            cameraPitch = player.method_36455();
        }
    }

    /**
     * The hooks ask this as well as isEnabled; freelook runs exactly while the module is enabled.
     */
    public boolean isFreelookEnabled() {
        return isEnabled();
    }

    /**
     * Turns the camera rotation by the mouse movement the game would have applied to the player
     * (0.15 degrees per unit, pitch clamped to ±90).
     */
    public void updateFreelookRotation(double deltaX, double deltaY) {
        // Example: a deltaX of 100 turns yaw by 15 degrees; a deltaY of 1000 from pitch 0 gives
        // 150, which is clamped to 90.
        cameraYaw += (float) deltaX * 0.15F;
        cameraPitch = Math.max(-90.0F, Math.min(90.0F, cameraPitch + (float) deltaY * 0.15F));
    }

    public float getCameraYaw() {
        return cameraYaw;
    }

    public float getCameraPitch() {
        return cameraPitch;
    }
}
