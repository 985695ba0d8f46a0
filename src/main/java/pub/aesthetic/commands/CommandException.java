/*
 * A checked failure from a command; CommandManager catches it and prints its message in the error
 * colour.
 */
package pub.aesthetic.commands;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A command that cannot run as typed. The message is the reply the user sees.
 */
@Environment(EnvType.CLIENT)
public final class CommandException extends Exception {

    public CommandException(String message) {
        super(message);
    }
}
