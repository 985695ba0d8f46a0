/*
 * Plays the Mouse Sounds click on mouse button presses by observing the mouse handler's button
 * callback at its head.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.misc.MouseSoundsModule;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public abstract class MouseSoundsMixin {

    /**
     * Every mouse button press plays Mouse Sounds' click, in game and on screens alike; releases
     * are silent.
     */
    @Inject(method = "onMouseButton", at = @At("HEAD"))
    private void aesthetic$playMouseSound(long window, int button, int action, int mods, CallbackInfo ci) {
        MouseSoundsModule module = Modules.get(MouseSoundsModule.class);
        // The hook is not cancellable and never stops the game's handling. The press check also
        // skips release actions.
        if (action == GLFW.GLFW_PRESS && module.shouldPlayMouseButtons()) {
            module.playMouseSound();
        }
    }
}
