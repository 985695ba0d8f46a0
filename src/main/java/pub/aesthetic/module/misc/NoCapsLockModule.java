/*
 * Declares a client-only misc module that supplies only its name, icon path, description and a key
 * binding set to GLFW_KEY_UNKNOWN, with no case handling of its own.
 */
package pub.aesthetic.module.misc;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class NoCapsLockModule extends pub.aesthetic.module.Module {
  public NoCapsLockModule() {
    super(
        "NoCapsLock",
        "baltikavisuals:icons/module/nocapslock",
        "Automatically handles text case regardless of CapsLock state.",
        ModuleCategory.MISC,
        new KeyBinding(GLFW.GLFW_KEY_UNKNOWN));
  }
}
