/*
 * Supplies the theme colour, read live from the menu settings, and picks black or white text for a
 * background by its brightness.
 */
package pub.aesthetic.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.module.client.MenuSettingsModule;

/**
 * The client's theme colours.
 */
@Environment(EnvType.CLIENT)
public final class Colors {
    /**
     * Opaque green, the colour the HUD panels fall back to without the menu settings.
     */
    private static final int DEFAULT_CLIENT_PRIMARY = 0xFF00FF00;

    private Colors() {
    }

    /**
     * The theme colour, ARGB, read every frame: MenuSettingsModule's colour setting, or the default
     * while that module is absent.
     */
    public static int getClientPrimary() {
        // Looked up on every call, so a changed setting shows at the next call.
        MenuSettingsModule menuSettings = MenuSettingsModule.getInstanceIfAvailable();
        return menuSettings != null ? menuSettings.getClientPrimaryColor() : DEFAULT_CLIENT_PRIMARY;
    }

    /**
     * Opaque black on light backgrounds and opaque white on dark ones, by perceived brightness.
     */
    public static int getContrastingTextColor(int backgroundArgb) {
        int r = (backgroundArgb >>> 16) & 0xFF;
        int g = (backgroundArgb >>> 8) & 0xFF;
        int b = backgroundArgb & 0xFF;
        // Alpha is ignored. Pure green gives 0.587 and black text, pure red gives 0.299 and white
        // text, and exactly 0.5 also gives white.
        double luminance = (0.299 * r + 0.587 * g + 0.114 * b) / 255.0;
        return luminance > 0.5 ? 0xFF000000 : 0xFFFFFFFF;
    }
}
