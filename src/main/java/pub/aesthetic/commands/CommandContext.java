/*
 * Wraps the game client for one command run and turns plain strings into chat text. The String
 * overloads build a literal text with class_2561.method_43470. The success and error variants also
 * set the text's colour before handing it to the same chat path.
 */
package pub.aesthetic.commands;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_5251;

/**
 * What a command runs against. Replies go to the local chat only; nothing reaches the server.
 * Without a client or a chat they are dropped.
 */
@Environment(EnvType.CLIENT)
public record CommandContext(class_310 client) {
    /**
     * Plain 24-bit RGB without alpha, wrapped by class_5251.method_27717 into a text colour.
     */
    private static final int SUCCESS_COLOR = 0x55FF55;
    private static final int ERROR_COLOR = 0xFF5555;

    public void sendInfo(String message) {
        sendInfo(class_2561.method_43470(message));
    }

    public void sendInfo(class_2561 message) {
        // The chat is reached through field_1705, so a null client or a null field_1705 both end
        // with no chat and nothing printed.
        class_338 chat = client == null || client.field_1705 == null ? null : client.field_1705.method_1743();
        if (chat != null) {
            chat.method_1812(message);
        }
    }

    public void sendSuccess(String message) {
        sendColored(message, SUCCESS_COLOR);
    }

    public void sendError(String message) {
        sendColored(message, ERROR_COLOR);
    }

    private void sendColored(String message, int color) {
        // Starts from the empty style field_24360 and only sets its colour, so the message keeps
        // the chat's other default formatting.
        sendInfo(class_2561.method_43470(message).method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(color))));
    }
}
