package pub.aesthetic.render.text;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A font the 2D renderer draws and measures text with. The font files are not part of the project,
 * so every font draws with the game's default font through the game's text renderer; which face was
 * meant shows only in the name of the {@link FontRegistry} constant that holds it.
 */
@Environment(EnvType.CLIENT)
public final class FontObject {
}
