/*
 * Three separate FontObject instances that callers choose between by constant; FontObject holds no
 * state, so they differ only in identity.
 */
package pub.aesthetic.render.text;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The fonts the HUD panels and the menu use. The Inter files are missing, so both fall back to the
 * game's default font.
 */
@Environment(EnvType.CLIENT)
public final class FontRegistry {
    public static final FontObject INTER_SEMIBOLD = new FontObject();
    public static final FontObject INTER_MEDIUM = new FontObject();
    /**
     * The game's own font, which 2D frames hand their drawers as the default.
     */
    public static final FontObject DEFAULT = new FontObject();

    private FontRegistry() {
    }
}
