package pub.aesthetic.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.commands.CommandManager;

@Environment(EnvType.CLIENT)
@Mixin(class_408.class)
public class ChatScreenCommandMixin {

    /**
     * A line the chat screen sends that starts with a command alias runs locally and never reaches
     * the server.
     */
    @Inject(method = "sendMessage", at = @At("HEAD"), cancellable = true)
    private void aesthetic$handleCommand(String chatText, boolean addToHistory, CallbackInfo ci) {
        if (CommandManager.handleChatMessage(chatText)) {
            ci.cancel();
        }
    }
}
