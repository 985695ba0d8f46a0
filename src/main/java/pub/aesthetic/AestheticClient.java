/*
 * Runs once at client start, in a fixed order. The module registry is filled first, then key binds
 * and saved configs start. The config command is then registered with CommandManager. Last come
 * the impact-effect and menu event handlers and the HUD panel dragging.
 */
package pub.aesthetic;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.commands.CommandManager;
import pub.aesthetic.config.ConfigCommand;
import pub.aesthetic.config.ConfigManager;
import pub.aesthetic.menu.MenuManager;
import pub.aesthetic.module.ModuleRegistry;
import pub.aesthetic.module.bind.BindingManager;
import pub.aesthetic.render.effects.ImpactEffectManager;
import pub.aesthetic.ui.draggable.DraggableManager;

/**
 * The client entry point: registers every module, starts the key binds, loads the saved configs,
 * hands the chat command to the chat screen's hook, and starts the menu and HUD panel dragging.
 */
@Environment(EnvType.CLIENT)
public final class AestheticClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ModuleRegistry.initialize();
        BindingManager.getInstance().initialize();
        ConfigManager.getInstance().initialize();
        // CommandManager stores commands with addIfAbsent, so registering the same instance a
        // second time is ignored.
        CommandManager.register(ConfigCommand.getInstance());
        ImpactEffectManager.registerEventHandlers();
        MenuManager.registerEventHandlers();
        DraggableManager.getInstance().initialize();
    }
}
