/*
 * The contract CommandManager checks chat lines against. It lowercases the first word before
 * calling aliases().contains, so an alias with any uppercase letter can never match.
 */
package pub.aesthetic.commands;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.config.ConfigException;

/**
 * A client-side chat command. A chat line that starts with one of the aliases runs it locally
 * instead of going to the server.
 */
@Environment(EnvType.CLIENT)
public interface Command {

    String name();

    /**
     * Compared exactly against the lowercased first word of the line, so entries must already be
     * lowercase.
     */
    List<String> aliases();

    String usage();

    String description();

    /**
     * arguments is the text after the alias. Both exceptions carry the reply the user sees.
     */
    void execute(CommandContext context, String arguments) throws CommandException, ConfigException;
}
