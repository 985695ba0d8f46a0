/*
 * A static registry of commands plus the chat-line dispatcher. The chat hook calls it, and a true
 * result keeps the line from being sent. A new CommandContext is built for each matched line.
 */
package pub.aesthetic.commands;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import pub.aesthetic.config.ConfigException;

/**
 * Takes the chat lines that start with a command alias before they reach the server, runs the
 * command locally and replies in the local chat, errors included.
 */
@Environment(EnvType.CLIENT)
public final class CommandManager {
    /**
     * Copy-on-write, so handleChatMessage iterates a stable snapshot even if register runs at the
     * same time.
     */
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
        String trimmed = line.trim();
        // The line is split at the first run of whitespace only. For example, "  cmd save  a b "
        // trims to "cmd save  a b" and yields alias "cmd" with arguments "save  a b". An empty
        // line yields alias "", which matches no command unless one lists "".
        String[] parts = trimmed.split("\\s+", 2);
        String alias = parts[0].toLowerCase(Locale.ROOT);
        // Commands are tried in registration order, and the first one listing the alias wins.
        for (Command command : COMMANDS) {
            if (command.aliases().contains(alias)) {
                CommandContext context = new CommandContext(class_310.method_1551());
                try {
                    command.execute(context, parts.length > 1 ? parts[1] : "");
                } catch (CommandException | ConfigException ex) {
                    // A failure is still reported as handled below, so a failing command line
                    // never reaches the server either.
                    context.sendError(ex.getMessage());
                }
                return true;
            }
        }
        return false;
    }
}
