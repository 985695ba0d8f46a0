/*
 * Toggles a static hidden flag on every F4 press and reports the new state with a message. The
 * handler is subscribed in the constructor and never checks isEnabled, so it runs whether or not
 * the module is enabled.
 */
package pub.aesthetic.module.paint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.input.KeyInputEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleCategory;

@Environment(EnvType.CLIENT)
public final class NoNameTagModule extends Module {
    /**
     * Static, so every instance and the static getter share this single flag.
     */
    private static boolean nametagsHidden = false;

    public NoNameTagModule() {
        super(
                "No NameTag",
                "baltikavisuals:icons/module/no_nametag",
                "Toggles visibility of entity nametags (F4).",
                ModuleCategory.PAINT,
                new KeyBinding(GLFW.GLFW_KEY_F4)
        );
        
        Events.KEY_INPUT.subscribe(this::onKeyInput);
    }

    private void onKeyInput(KeyInputEvent event) {
        // Only the press action toggles the flag; release and repeat events are ignored.
        if (event.key() == GLFW.GLFW_KEY_F4 && event.action() == GLFW.GLFW_PRESS) {
            nametagsHidden = !nametagsHidden;
            class_310 client = class_310.method_1551();
            // The flag has already flipped at this point; only the message is skipped while
            // field_1724 is null.
            if (client.field_1724 != null) {
                String status = nametagsHidden ? "hidden" : "visible";
                // The colour code letter depends on the new state.
                client.field_1724.method_7353(class_2561.method_43470("§fNametags are now §" + (nametagsHidden ? "c" : "a") + status), true);
            }
        }
    }

    public static boolean areNametagsHidden() {
        return nametagsHidden;
    }
}
