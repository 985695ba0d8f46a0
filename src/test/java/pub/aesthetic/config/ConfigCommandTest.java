package pub.aesthetic.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import org.junit.jupiter.api.Test;

import pub.aesthetic.commands.CommandContext;
import pub.aesthetic.commands.CommandException;
import pub.aesthetic.module.TestModule;

class ConfigCommandTest {

    @Test
    void cfgSubcommandsManageConfigsAndReplyInChat() throws Exception {
        ConfigRestart.restart(true);
        class_310 client = new class_310(null);
        List<class_2561> chat = client.field_1705.method_1743().messages;
        CommandContext context = new CommandContext(client);
        ConfigCommand command = ConfigCommand.getInstance();
        ConfigManager manager = ConfigManager.getInstance();
        TestModule module = TestModule.INSTANCE;

        command.execute(context, " ");
        assertTrue(last(chat).startsWith("Usage: .cfg create <name>, .cfg remove <name>, .cfg load <name>"), last(chat));
        command.execute(context, "create PvP");
        assertEquals("Config 'PvP' created and activated", last(chat));
        module.speed.setValue(5.0);
        command.execute(context, "list");
        class_5250 list = (class_5250) chat.get(chat.size() - 1);
        assertEquals("Available configs: Default | PvP", list.getString());
        assertNull(((class_5250) list.getSiblings().get(0)).getStyle().getColor());
        assertNotNull(((class_5250) list.getSiblings().get(2)).getStyle().getColor());

        command.execute(context, "load default");
        assertEquals("Config 'Default' loaded", last(chat));
        assertEquals(2.0, module.speed.getValue());
        command.execute(context, "export");
        command.execute(context, "import");
        assertEquals("Imported config 'Default (1)'", last(chat));
        command.execute(context, "remove PvP");
        assertEquals(List.of("Default", "Default (1)"), manager.getConfigNames());
        module.speed.setValue(7.0);
        command.execute(context, "reset");
        assertEquals(List.of("Default"), manager.getConfigNames());
        assertEquals(2.0, module.speed.getValue());

        assertEquals("Config 'nope' not found", assertThrows(CommandException.class, () -> command.execute(context, "load nope")).getMessage());
        assertEquals("Invalid character '/' in name", assertThrows(ConfigException.class, () -> command.execute(context, "create a/b")).getMessage());
        assertEquals("Cannot delete the last config", assertThrows(ConfigException.class, () -> command.execute(context, "remove default")).getMessage());
    }

    private static String last(List<class_2561> chat) {
        return chat.get(chat.size() - 1).getString();
    }
}
