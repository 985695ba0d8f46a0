/*
 * Implements a client-side chat command that manages named configuration profiles by forwarding
 * each subcommand to the ConfigManager singleton. execute first checks that the manager is
 * initialized. It then splits the argument string into a lowercased subcommand and a trimmed
 * remainder, and dispatches to one handler per subcommand. Handlers that target a saved config
 * first resolve the typed name case-insensitively against the manager's list, and the clipboard
 * handlers work through the client's keyboard object. A static, ordered table of subcommand
 * metadata supplies the help text and is exposed through getters.
 */
package pub.aesthetic.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import pub.aesthetic.commands.Command;
import pub.aesthetic.commands.CommandContext;
import pub.aesthetic.commands.CommandException;
import pub.aesthetic.ui.Colors;

@Environment(EnvType.CLIENT)
public final class ConfigCommand implements Command {
    /**
     * Sole instance; the constructor is private, so callers reach the command only through
     * getInstance.
     */
    private static final ConfigCommand INSTANCE = new ConfigCommand();
    /**
     * The first alias, ".cfg", is the one printed in the usage and help text.
     */
    private static final List<String> COMMAND_ALIASES = List.of(".cfg", ".c", ".config", ".cgf", ".fig");
    private static final Map<String, CommandMetadata> COMMAND_DEFINITIONS;
    private static final List<String> SUB_COMMANDS;
    /**
     * The same text appears in usage() and in the unknown-command error, so keep it aligned with
     * the switch in execute.
     */
    private static final String SUPPORTED_COMMANDS = "create/remove/load/list/export/import/reset";

    static {
        // A LinkedHashMap keeps insertion order, so the help text and SUB_COMMANDS list
        // subcommands in the order they are put here.
        Map<String, CommandMetadata> commands = new LinkedHashMap<>();
        commands.put("create", new CommandMetadata("create <name>", ArgumentType.NEW_CONFIG_NAME, "Create a new config and make it active"));
        commands.put("remove", new CommandMetadata("remove <name>", ArgumentType.EXISTING_CONFIG_NAME, "Delete a saved config"));
        commands.put("load", new CommandMetadata("load <name>", ArgumentType.EXISTING_CONFIG_NAME, "Load a config and apply its settings"));
        commands.put("list", new CommandMetadata("list", ArgumentType.NONE, "Show all available configs"));
        commands.put("export", new CommandMetadata("export", ArgumentType.NONE, "Copy active config to clipboard"));
        commands.put("import", new CommandMetadata("import", ArgumentType.NONE, "Import config from clipboard"));
        commands.put("reset", new CommandMetadata("reset", ArgumentType.NONE, "Reset client to factory default settings"));

        // Only the unmodifiable view leaves this block, so callers of getCommandMetadata cannot
        // alter the table.
        COMMAND_DEFINITIONS = Collections.unmodifiableMap(commands);
        SUB_COMMANDS = List.copyOf(COMMAND_DEFINITIONS.keySet());
    }

    private ConfigCommand() {
    }

    public static ConfigCommand getInstance() {
        return INSTANCE;
    }

    public List<String> getCommandAliases() {
        return COMMAND_ALIASES;
    }

    public List<String> getSubCommands() {
        return SUB_COMMANDS;
    }

    public Map<String, CommandMetadata> getCommandMetadata() {
        return COMMAND_DEFINITIONS;
    }

    @Override
    public String name() {
        return "config";
    }

    @Override
    public List<String> aliases() {
        return COMMAND_ALIASES;
    }

    @Override
    public String usage() {
        return COMMAND_ALIASES.get(0) + " <" + SUPPORTED_COMMANDS + ">";
    }

    @Override
    public String description() {
        return "Manage client configuration profiles";
    }

    @Override
    public void execute(CommandContext context, String arguments) throws CommandException, ConfigException {
        // This check runs before the empty-argument case, so even the help text needs an
        // initialized manager.
        if (!ConfigManager.getInstance().isInitialized()) {
            throw new CommandException("Configuration system is not ready yet");
        }

        if (arguments == null || arguments.isBlank()) {
            // Builds one entry per table row in table order, e.g. ".cfg create <name>, .cfg remove
            // <name>, ...".
            context.sendInfo("Usage: " + COMMAND_DEFINITIONS.values().stream()
                    .map(metadata -> COMMAND_ALIASES.get(0) + " " + metadata.usage())
                    .collect(Collectors.joining(", ")));
            return;
        }

        // The limit of 2 keeps the rest of the line intact, so "load My Config" gives subcommand
        // "load" and name "My Config". Leading whitespace yields an empty first token, which
        // reaches the default branch.
        String[] parts = arguments.split("\\s+", 2);
        // Locale.ROOT keeps lowercasing independent of the user's locale, so "LOAD" matches
        // "load".
        String subCommand = parts[0].toLowerCase(Locale.ROOT);
        String remainder = parts.length > 1 ? parts[1].trim() : "";

        // Dispatch is hard-coded and not driven by COMMAND_DEFINITIONS, so a new table entry also
        // needs a case here or it is reported as unknown. Subcommands that take no argument ignore
        // any remainder.
        switch (subCommand) {
            case "create" -> handleCreate(context, remainder);
            case "remove" -> handleRemove(context, remainder);
            case "load" -> handleLoad(context, remainder);
            case "list" -> handleList(context);
            case "export" -> handleExport(context);
            case "import" -> handleImport(context);
            case "reset" -> handleReset(context);
            default -> throw new CommandException("Unknown command. Use " + SUPPORTED_COMMANDS);
        }
    }

    private void handleCreate(CommandContext context, String name) throws CommandException, ConfigException {
        if (name == null || name.isBlank()) {
            throw new CommandException("Specify config name");
        }

        // The reply shows the name the manager returns, which may differ from the typed text.
        String resolved = ConfigManager.getInstance().createConfig(name);
        context.sendSuccess("Config '" + resolved + "' created and activated");
    }

    private void handleRemove(CommandContext context, String name) throws CommandException, ConfigException {
        if (name == null || name.isBlank()) {
            throw new CommandException("Specify config name to delete");
        }

        // The lookup runs first, so a wrong name fails with "not found" before the manager is
        // asked to delete anything.
        String resolved = resolveExistingName(name);
        ConfigManager.getInstance().removeConfig(resolved);
        context.sendSuccess("Config '" + resolved + "' deleted");
    }

    private void handleLoad(CommandContext context, String name) throws CommandException, ConfigException {
        if (name == null || name.isBlank()) {
            throw new CommandException("Specify config name to load");
        }

        String resolved = resolveExistingName(name);
        ConfigManager.getInstance().loadConfig(resolved);
        context.sendSuccess("Config '" + resolved + "' loaded");
    }

    private void handleList(CommandContext context) {
        List<String> configs = ConfigManager.getInstance().getConfigNames();
        // Returning early here means a bare "Available configs: " line is never sent.
        if (configs.isEmpty()) {
            context.sendInfo("No available configs");
            return;
        }

        // active may be null; Objects.equals then matches no entry. Matching is exact and
        // case-sensitive.
        String active = ConfigManager.getInstance().getActiveConfigName();
        class_5250 message = class_2561.method_43470("Available configs: ");
        for (int i = 0; i < configs.size(); i++) {
            String name = configs.get(i);
            class_5250 nameText = class_2561.method_43470(name);
            // Highlight the active config in the client's primary colour
            if (Objects.equals(name, active)) {
                nameText = nameText.method_10862(class_2583.field_24360.method_27703(class_5251.method_27717(Colors.getClientPrimary())));
            }
            message = message.method_10852(nameText);
            // The separator goes only between entries: [a, b, c] gives "Available configs: a | b |
            // c".
            if (i < configs.size() - 1) {
                message = message.method_10852(class_2561.method_43470(" | "));
            }
        }
        context.sendInfo(message);
    }

    private void handleExport(CommandContext context) throws CommandException, ConfigException {
        class_310 client = context.client();
        // Both null checks come before the manager call, so nothing is exported when the keyboard
        // object is missing.
        if (client == null || client.field_1774 == null) {
            throw new CommandException("Keyboard unavailable for clipboard operations");
        }

        String payload = ConfigManager.getInstance().exportActiveConfig();
        client.field_1774.method_1455(payload);
        context.sendSuccess("Config copied to clipboard");
    }

    private void handleImport(CommandContext context) throws CommandException, ConfigException {
        class_310 client = context.client();
        if (client == null || client.field_1774 == null) {
            throw new CommandException("Keyboard unavailable for clipboard operations");
        }

        String clipboard = client.field_1774.method_1460();
        // The raw clipboard text goes straight to importConfig, which does the parsing and chooses
        // the reported name; its ConfigException propagates to the caller.
        String name = ConfigManager.getInstance().importConfig(clipboard);
        context.sendSuccess("Imported config '" + name + "'");
    }

    private void handleReset(CommandContext context) throws ConfigException {
        // Runs with no confirmation step and takes no arguments.
        ConfigManager.getInstance().resetToFactoryDefaults();
        context.sendSuccess("Client configuration reset to factory defaults");
    }

    /**
     * Returns the stored spelling of the first listed config that equals the input, ignoring case
     * and surrounding spaces; e.g. " pvp " resolves to "PvP" if that is listed. Throws if nothing
     * matches.
     */
    private String resolveExistingName(String name) throws CommandException {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty()) {
            throw new CommandException("Specify config name");
        }
        List<String> configs = ConfigManager.getInstance().getConfigNames();
        for (String config : configs) {
            if (config.equalsIgnoreCase(trimmed)) {
                return config;
            }
        }
        throw new CommandException("Config '" + trimmed + "' not found");
    }

    @Environment(EnvType.CLIENT)
    public enum ArgumentType {
        NONE,
        NEW_CONFIG_NAME,
        EXISTING_CONFIG_NAME
    }

    @Environment(EnvType.CLIENT)
    public record CommandMetadata(String usage, ArgumentType argumentType, String description) {
    }
}
