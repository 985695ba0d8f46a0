/*
 * Defines the fixed set of categories a module can belong to, and is available on the client only.
 */
package pub.aesthetic.module;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The menu panel a module is listed in; ModuleRegistry keeps one list per constant.
 */
@Environment(EnvType.CLIENT)
public enum ModuleCategory {
    CLIENT,
    COMBAT,
    MISC,
    MOVEMENT,
    PAINT,
    PLAYER
}
