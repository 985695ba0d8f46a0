/** Stand-in for Minecraft's ChatScreen (class_408): the open chat box, which sends a typed line to the server; the mod's chat hook runs first, as the game's mixin would. */
package net.minecraft;

import net.fabricmc.loader.launch.AppliedMixins;
import pub.aesthetic.mixin.ChatScreenCommandMixin;

public class class_408 extends class_437 {
    private static final ChatScreenCommandMixin HOOK = new ChatScreenCommandMixin();

    /**
     * originalChatText is ignored; Minecraft's ChatScreen starts its input field with it.
     */
    public class_408(String originalChatText) {
        super(class_2561.method_43471("chat_screen.title"));
    }

    /** Sends a typed line: a leading slash makes it a command, anything else a chat message. */
    public void method_44056(String chatText, boolean addToHistory) {
        if (AppliedMixins.inject(ChatScreenCommandMixin.class, HOOK, "aesthetic$handleCommand", "sendMessage", chatText, addToHistory)) {
            return;
        }
        // Only trims here; Minecraft's also collapses inner whitespace and cuts to the chat length
        // limit.
        String text = chatText.trim();
        class_310 client = class_310.method_1551();
        if (text.isEmpty() || client == null || client.field_1724 == null) {
            return;
        }
        if (addToHistory) {
            client.field_1705.method_1743().method_1803(text);
        }
        if (text.startsWith("/")) {
            client.field_1724.field_3944.method_45730(text.substring(1));
        } else {
            client.field_1724.field_3944.method_45729(text);
        }
    }
}
