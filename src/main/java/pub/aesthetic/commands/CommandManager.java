package pub.aesthetic.commands;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5251;

import pub.aesthetic.config.ConfigException;

/**
 * Takes the chat lines that start with a command alias before they reach the server, runs the
 * command locally and replies in the local chat, errors included.
 */
@Environment(EnvType.CLIENT)
public final class CommandManager {
    private static final int ERROR_COLOR = 0xFF5555;
    private static final CopyOnWriteArrayList<Command> COMMANDS = new CopyOnWriteArrayList<>();

    private CommandManager() {
    }

    public static void register(Command command) {
        COMMANDS.addIfAbsent(command);
    }

    /**
     * Returns true when the line was a command and must not be sent. The alias is the first word of
     * the line, matched ignoring case; the rest of the line is the command's arguments.
     */
    public static boolean handleChatMessage(String line) {
        if (line == null) {
            return false;
        }
        String trimmed = line.trim();
        String[] parts = trimmed.split("\\s+", 2);
        String alias = parts[0].toLowerCase(Locale.ROOT);
        for (Command command : COMMANDS) {
            if (command.aliases().contains(alias)) {
                CommandContext context = new CommandContext(class_310.method_1551());
                try {
                    command.execute(context, parts.length > 1 ? parts[1] : "");
                } catch (CommandException | ConfigException ex) {
                    context.sendInfo(class_2561.method_43470(ex.getMessage())
                            .method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(ERROR_COLOR))));
                }
                return true;
            }
        }
        return false;
    }
}
