/** Stand-in for Minecraft's TextRenderer (class_327): a fixed-width placeholder font, as the game's glyph art is absent. */
package net.minecraft;

public class class_327 {
    /** fontHeight: the line height of the game's default font. */
    public final int field_2000 = 9;

    /** getWidth: every character advances six units. */
    public int method_1727(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * 6;
    }
}
