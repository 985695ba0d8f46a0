/** Stand-in for Minecraft's DrawContext (class_332): records each fill, text and blur it is given, in its own units, for a run or a test to read. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    /** One thing drawn: kind "fill", "text" or "blur", its box in context units after the pose, its colour and its string. */
    public record Drawn(String kind, float x, float y, float width, float height, int color, String text) {
    }

    /** Everything drawn so far, in call order. */
    public final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private float[] scissor;

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color, null);
    }

    /** The window size in context units; a run sets it to the framebuffer size over the GUI scale. */
    public int scaledWidth;
    public int scaledHeight;

    public int method_51421() { return scaledWidth; }
    public int method_51443() { return scaledHeight; }

    /** getMatrices: the pose every later draw goes through. */
    public Matrix3x2fStack method_51448() { return matrices; }

    /** drawText: the text's box is the width the text renderer measures by its line height. */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        // The shadow flag is ignored, where Minecraft draws an offset shadow.
        record("text", x, y, x + textRenderer.method_1727(text), y + textRenderer.field_2000, color, text);
    }

    /** enableScissor */
    public void method_44379(int x1, int y1, int x2, int y2) {
        Drawn box = transform("scissor", x1, y1, x2, y2, 0, null);
        // Replaces any earlier scissor rather than intersecting it as Minecraft's scissor stack
        // does, and disabling clears it fully instead of restoring the outer one.
        scissor = new float[] {box.x(), box.y(), box.width(), box.height()};
    }

    /** disableScissor */
    public void method_44380() { scissor = null; }

    /** applyBlur: the game blurs what lies under the scissor, or the whole screen without one. */
    public void method_71278() {
        float[] area = scissor != null ? scissor : new float[] {0, 0, method_51421(), method_51443()};
        drawn.add(new Drawn("blur", area[0], area[1], area[2], area[3], 0, null));
    }

    private void record(String kind, float x1, float y1, float x2, float y2, int color, String text) {
        drawn.add(transform(kind, x1, y1, x2, y2, color, text));
    }

    private Drawn transform(String kind, float x1, float y1, float x2, float y2, int color, String text) {
        Vector2f a = matrices.transformPosition(new Vector2f(x1, y1));
        Vector2f b = matrices.transformPosition(new Vector2f(x2, y2));
        return new Drawn(kind, Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y), color, text);
    }
}
