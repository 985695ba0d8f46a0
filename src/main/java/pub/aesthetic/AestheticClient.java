package pub.aesthetic;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.commands.CommandManager;
import pub.aesthetic.config.ConfigCommand;
import pub.aesthetic.config.ConfigManager;
import pub.aesthetic.module.ModuleRegistry;
import pub.aesthetic.module.bind.BindingManager;
import pub.aesthetic.render.effects.ImpactEffectManager;

/**
 * The client entry point: registers every module, starts the key binds, loads the saved configs and
 * hands the chat command to the chat screen's hook.
 */
@Environment(EnvType.CLIENT)
public final class AestheticClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ModuleRegistry.initialize();
        BindingManager.getInstance().initialize();
        ConfigManager.getInstance().initialize();
        CommandManager.register(ConfigCommand.getInstance());
        ImpactEffectManager.registerEventHandlers();
    }
}
