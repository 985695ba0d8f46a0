/*
 * Plays the .cfg chat command through a started game and collects each reply into one string,
 * compared at the end. Along the way it checks the colour of the names in the list reply and the
 * FPS HUD module's state after each load, import and reset. A second round checks the saved file
 * instead of replies.
 */
package pub.aesthetic.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.StartExample;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.junit.jupiter.api.Test;

import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleRegistry;

class ConfigCommandTest {

    @Test
    void cfgCommandsManageConfigsAndReplyInChat() throws Exception {
        StartExample game = new StartExample();
        game.start();
        // Starts from factory state whatever an earlier run saved; this reply is not collected.
        game.run(".cfg reset");
        Module fps = ModuleRegistry.getByName("FPS HUD");
        StringBuilder out = new StringBuilder(game.run(".cfg"));
        out.append(game.run(".cfg create PvP"));
        // Changed while PvP is created and active, so loading Default must turn the module off
        // again.
        fps.setEnabled(true);
        out.append(game.run(".cfg list"));
        List<class_2561> chat = game.client().field_1705.method_1743().messages;
        // These are the siblings of the last chat message, the list reply. With PvP active, the
        // first must have no colour and the third must have one.
        List<class_2561> names = ((class_5250) chat.get(chat.size() - 1)).getSiblings();
        assertNull(((class_5250) names.get(0)).getStyle().getColor());
        assertNotNull(((class_5250) names.get(2)).getStyle().getColor());
        out.append(game.run(".cfg load default"));
        assertFalse(fps.isEnabled());
        out.append(game.run(".cfg remove PvP")).append(game.run(".cfg export"));
        // Export copied Default with the module off, so importing it after enabling the module
        // turns it off.
        fps.setEnabled(true);
        out.append(game.run(".cfg import"));
        assertFalse(fps.isEnabled());
        fps.setEnabled(true);
        out.append(game.run(".cfg reset"));
        assertFalse(fps.isEnabled());
        // Each must fail with its own message; after the reset, Default is the only config left.
        for (String line : List.of(".cfg load nope", ".cfg create a/b", ".cfg remove Default")) {
            out.append(game.run(line));
        }
        assertEquals("""
                chat: Usage: .cfg create <name>, .cfg remove <name>, .cfg load <name>, .cfg list, .cfg export, .cfg import, .cfg reset
                chat: Config 'PvP' created and activated
                chat: Available configs: Default | PvP
                chat: Config 'Default' loaded
                chat: Config 'PvP' deleted
                chat: Config copied to clipboard
                chat: Imported config 'Default (1)'
                chat: Client configuration reset to factory defaults
                chat: Config 'nope' not found
                chat: Invalid character '/' in name
                chat: Cannot delete the last config
                """, out.toString());

        // Removing the active config and importing one are saved even when the modules do not change.
        for (String line : List.of(".cfg create Copy", ".cfg remove Copy", ".cfg export", ".cfg import")) {
            game.run(line);
        }
        // Copy must be gone, because removing it is saved, and Default (1) must be present,
        // because the import is saved.
        String saved = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("aesthetic_db"));
        assertFalse(saved.contains("\"Copy\""), saved);
        assertTrue(saved.contains("\"Default (1)\""), saved);
    }
}
