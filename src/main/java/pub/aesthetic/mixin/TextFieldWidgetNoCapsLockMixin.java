/*
 * When NoCapsLockModule is enabled, each character typed into a class_342 text field has its case
 * decided by the Shift modifier alone, ignoring Caps Lock: uppercase with Shift, lowercase
 * without.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.misc.NoCapsLockModule;

@Environment(EnvType.CLIENT)
@Mixin(class_342.class)
public abstract class TextFieldWidgetNoCapsLockMixin {

    @Shadow public abstract void method_1867(String text);

    @Inject(method = "charTyped", at = @At("HEAD"), cancellable = true)
    private void onCharTyped(char chr, int modifiers, CallbackInfoReturnable<Boolean> cir) {
        NoCapsLockModule noCapsLock = Modules.get(NoCapsLockModule.class);

        if (noCapsLock != null && noCapsLock.isEnabled()) {
            boolean shiftPressed = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;

            char processedChar;
            if (shiftPressed) {
                processedChar = Character.toUpperCase(chr);
            } else {
                processedChar = Character.toLowerCase(chr);
            }

            // Inserts the recased character itself and returns true, which cancels the original
            // charTyped so the character is not inserted twice; characters without case pass
            // through unchanged.
            method_1867(String.valueOf(processedChar));
            cir.setReturnValue(true);
        }
    }
}
