/*
 * Intercepts every line the chat screen sends. Client command aliases are handled first, and a
 * line that matches one is dropped before it reaches the network. Otherwise, if Safe Leave wants a
 * prompt for the line, sending is cancelled and a deferred action is handed to the confirmation,
 * which sends the same text with the same history flag.
 */
package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.commands.CommandManager;
import pub.aesthetic.module.Modules;
import pub.aesthetic.module.misc.SafeLeaveModule;

@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public class ChatScreenCommandMixin {

    /**
     * A line the chat screen sends that starts with a command alias runs locally and never reaches
     * the server. A leave command (/hub, /lobby, /spawn) typed in PvP waits for Safe Leave's
     * confirmation and then goes out as typed.
     */
    @Inject(method = "sendMessage", at = @At("HEAD"), cancellable = true)
    private void aesthetic$handleCommand(String chatText, boolean addToHistory, CallbackInfo ci) {
        // Commands are checked first, so a local alias never triggers the Safe Leave prompt even
        // if its text looks like a leave command.
        if (CommandManager.handleChatMessage(chatText)) {
            ci.cancel();
            return;
        }
        SafeLeaveModule safeLeave = Modules.get(SafeLeaveModule.class);
        if (safeLeave.shouldPromptForCommand(chatText)) {
            class_310 client = class_310.method_1551();
            // The lambda captures the original text and addToHistory, so the confirmed send
            // behaves as the cancelled one would have. Nothing is sent if the confirmation never
            // calls it.
            safeLeave.showConfirmation(client, () -> safeLeave.executeCommand(client, chatText, addToHistory));
            ci.cancel();
        }
    }
}
