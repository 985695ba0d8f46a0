package pub.aesthetic.render.text;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A font the 2D renderer draws and measures text with. The font files it names are not part of the
 * project, so every font draws with the game's default font through the game's text renderer; the
 * name says which face was meant.
 */
@Environment(EnvType.CLIENT)
public final class FontObject {
    private final String name;

    public FontObject(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
