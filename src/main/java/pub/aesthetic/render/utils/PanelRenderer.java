/*
 * Static helpers that draw panels, shadows, borders and progress bars by calling method_25294 with
 * a left, top, right and bottom coordinate and an ARGB color; later calls paint over earlier ones.
 */
package pub.aesthetic.render.utils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class PanelRenderer {
    
 
    /**
     * Paints a full-height middle strip plus left and right strips inset by radius vertically, so
     * the four radius-sized corner squares stay unpainted.
     */
    public static void drawRoundedRect(class_332 context, int x, int y, int width, int height, int radius, int color) {
        context.method_25294(x + radius, y, x + width - radius, y + height, color);
        context.method_25294(x, y + radius, x + radius, y + height - radius, color);
        
 
        context.method_25294(x + width - radius, y + radius, x + width, y + height - radius, color);
    }
    
 
    public static void drawPanelWithShadow(class_332 context, int x, int y, int width, int height, 
                                           int backgroundColor, int shadowColor) {
        int shadowOffset = 2;
        
        // Shadow is drawn at half the alpha of the given shadow color
        int shadowAlpha = (shadowColor >> 24) & 0xFF;
        shadowAlpha = shadowAlpha / 2;
        // Rejoins the halved alpha with the original RGB bits: 0x80112233 has alpha 0x80, halved
        // to 0x40, giving 0x40112233.
        int newShadowColor = (shadowAlpha << 24) | (shadowColor & 0x00FFFFFF);
        
        // Drawn before the background, so the panel hides it except a 2-pixel band along the right
        // and bottom edges.
        context.method_25294(x + shadowOffset, y + shadowOffset, 
                    x + width + shadowOffset, y + height + shadowOffset, newShadowColor);
        
 
        context.method_25294(x, y, x + width, y + height, backgroundColor);
    }
    
 
    public static void drawBorderedPanel(class_332 context, int x, int y, int width, int height,
                                         int backgroundColor, int borderColor, int borderThickness) {
        // The inset background fill leaves a frame borderThickness wide on each side.
        context.method_25294(x, y, x + width, y + height, borderColor);
        context.method_25294(x + borderThickness, y + borderThickness, 
                    x + width - borderThickness, y + height - borderThickness, backgroundColor);
    }
    
 
    public static void drawProgressBar(class_332 context, int x, int y, int width, int height,
                                       float progress, int backgroundColor, int foregroundColor) {
        context.method_25294(x, y, x + width, y + height, backgroundColor);
        // The cast truncates: width 100 and progress 0.375 give 37; zero or less skips the
        // foreground.
        int filledWidth = (int)(width * progress);
        if (filledWidth > 0) {
            context.method_25294(x, y, x + filledWidth, y + height, foregroundColor);
        }
    }
}
