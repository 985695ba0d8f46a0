/*
 * A checked failure of a config operation. The two-argument form keeps the underlying exception
 * attached as the cause while the message stays the text the user sees. CommandManager catches it
 * together with CommandException.
 */
package pub.aesthetic.config;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A config operation that failed. The message is shown to the user as it is, for example as the
 * chat reply of a config command.
 */
@Environment(EnvType.CLIENT)
public final class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }

    public ConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
