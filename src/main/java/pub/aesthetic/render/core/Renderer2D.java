/*
 * Draws HUD shapes, text and blur in framebuffer pixels through the game's DrawContext. Each draw
 * applies the renderer's own alpha and scale stacks to its colour and coordinates, pushes a pose
 * that scales context units down to pixels, issues the game calls, and pops that pose in a finally
 * block. Rounded rectangles and outlines are rasterised into row runs of plain fills; text is
 * positioned from a baseline and scaled from the font's line height. Alpha and scale pushes must
 * each be matched by their own pop.
 */
package pub.aesthetic.render.core;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

import pub.aesthetic.render.text.FontObject;

/**
 * The HUD and menu 2D renderer. Callers work in framebuffer pixels; everything is drawn through the
 * game's DrawContext, whose pose is scaled down by the GUI scale for each draw, so fills land on whole
 * framebuffer pixels. Rounded shapes are built from one fill per run of equal pixel rows, text goes
 * through the game's text renderer and blur through the game's blur. The alpha and scale stacks are
 * the renderer's own and apply to every later draw.
 */
@Environment(EnvType.CLIENT)
public final class Renderer2D {
    /**
     * The game's default font puts its baseline 7 of its 9 rows below the top of a line.
     */
    private static final float BASELINE_RATIO = 7f / 9f;

    private final class_332 context;
    private final class_327 textRenderer;
    private final float pixelsPerUnit;
    /**
     * Saved alpha values, one per pushAlpha; popAlpha restores the newest.
     */
    private final Deque<Float> alphaStack = new ArrayDeque<>();
    /**
     * Each entry holds the scale, offsetX and offsetY in force before a pushScale.
     */
    private final Deque<float[]> transformStack = new ArrayDeque<>();
    private float alpha = 1f;
    /**
     * The current transform maps a point p to p * scale + (offsetX, offsetY).
     */
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private float blurStrength;

    /**
     * @param pixelsPerUnit framebuffer pixels per context unit, i.e. the window's GUI scale
     */
    public Renderer2D(class_332 context, class_327 textRenderer, float pixelsPerUnit) {
        this.context = context;
        this.textRenderer = textRenderer;
        // A non-positive scale falls back to 1, so beginPixels never divides by zero.
        this.pixelsPerUnit = pixelsPerUnit > 0f ? pixelsPerUnit : 1f;
    }

    /**
     * Text metrics in pixels. Every line of the fallback font is as tall as the requested size.
     */
    @Environment(EnvType.CLIENT)
    public static final class TextMetrics {
        public final float width;
        public final float height;

        TextMetrics(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }

    public TextMetrics measureText(FontObject font, String text, float size) {
        // Width is scaled from the font's line height to the requested size: a string 50 units
        // wide in a 9-unit font at size 18 measures 100 pixels.
        return new TextMetrics(textRenderer.method_1727(text) * size / textRenderer.field_2000, size);
    }

    public void rect(float x, float y, float width, float height, float cornerRadius, int argb) {
        int color = applyAlpha(argb);
        // The alpha test comes after the stack's alpha is applied, so a fully faded renderer skips
        // the draw entirely.
        if (width <= 0f || height <= 0f || (color >>> 24) == 0) {
            return;
        }
        Matrix3x2fStack pose = beginPixels();
        try {
            roundedRows(tx(x), ty(y), tx(x + width), ty(y + height), cornerRadius * scale, 0, color);
        } finally {
            pose.popMatrix();
        }
    }

    /**
     * The ring between the rounded rectangle and the same one inset by the thickness.
     */
    public void rectOutline(float x, float y, float width, float height, float cornerRadius, int argb, float thickness) {
        int color = applyAlpha(argb);
        if (width <= 0f || height <= 0f || thickness <= 0f || (color >>> 24) == 0) {
            return;
        }
        Matrix3x2fStack pose = beginPixels();
        try {
            // The ring thickness is scaled and rounded to whole pixels, but never below 1: a
            // thickness of 0.3 at scale 1 still draws a one-pixel outline.
            roundedRows(tx(x), ty(y), tx(x + width), ty(y + height), cornerRadius * scale, Math.max(1, Math.round(thickness * scale)), color);
        } finally {
            pose.popMatrix();
        }
    }

    /**
     * y is the baseline; "l" starts the text at x, "r" ends it at x and "c" centres it on x.
     */
    public void text(FontObject font, float x, float y, float size, String text, int argb, String align) {
        int color = applyAlpha(argb);
        if (text == null || text.isEmpty() || size <= 0f || (color >>> 24) == 0) {
            return;
        }
        // With size 18, scale 1 and a 9-unit line height, glyphs are drawn at 2× the font's units.
        float glyphScale = size * scale / textRenderer.field_2000;
        float width = textRenderer.method_1727(text) * glyphScale;
        float left = tx(x);
        if ("c".equals(align)) {
            left -= width / 2f;
        } else if ("r".equals(align)) {
            left -= width;
        }
        // The top of the line sits 7/9 of the size above the baseline, so size 18 starts 14 pixels
        // above y.
        float top = ty(y) - size * scale * BASELINE_RATIO;
        Matrix3x2fStack pose = beginPixels();
        try {
            // Translating before scaling places the text's origin at left and top in pixels, while
            // the glyphs themselves are scaled.
            pose.translate(left, top).scale(glyphScale);
            context.method_51433(textRenderer, text, 0, 0, color, false);
        } finally {
            pose.popMatrix();
        }
    }

    /**
     * The game's blur has a strength of its own and no alpha, so the prepared strength and the alpha
     * only decide whether it runs.
     */
    public void prepareBlur(float strength) {
        blurStrength = strength;
    }

    /**
     * Blurs what lies under the box. The game's blur is cut by the scissor, which has no rounded
     * corners.
     */
    public void blur(float x, float y, float width, float height, float cornerRadius, float alpha) {
        // The renderer's alpha counts too, so a blur inside a fully faded pushAlpha is skipped.
        if (blurStrength <= 0f || alpha * this.alpha <= 0f || width <= 0f || height <= 0f) {
            return;
        }
        Matrix3x2fStack pose = beginPixels();
        try {
            // The box is rounded to whole pixels and becomes the scissor; the game's blur is drawn
            // and the scissor is removed, so only the box is affected.
            context.method_44379(Math.round(tx(x)), Math.round(ty(y)), Math.round(tx(x + width)), Math.round(ty(y + height)));
            context.method_71278();
            context.method_44380();
        } finally {
            pose.popMatrix();
        }
    }

    public void prepareBlurRegion(float x, float y, float width, float height, float blurRadius) {
        prepareBlur(blurRadius);
    }

    public void blurRegion(float x, float y, float width, float height, float cornerRadius, float alpha) {
        blur(x, y, width, height, cornerRadius, alpha);
    }

    /**
     * Multiplies every later colour's alpha by the given factor, on top of the alphas already pushed.
     */
    public void pushAlpha(float alpha) {
        alphaStack.push(this.alpha);
        // Factors multiply: pushing 0.5 twice gives 0.25, so a colour alpha of 200 becomes 50. The
        // factor is clamped to 0..1 first.
        this.alpha *= Math.max(0f, Math.min(1f, alpha));
    }

    public void popAlpha() {
        // ArrayDeque.pop throws on an empty stack, so every popAlpha needs an earlier pushAlpha.
        alpha = alphaStack.pop();
    }

    /**
     * Scales every later draw about the given point, on top of the scales already pushed.
     */
    public void pushScale(float scale, float centerX, float centerY) {
        transformStack.push(new float[] {this.scale, offsetX, offsetY});
        // The offset is chosen so the centre maps to itself. Scaling by 2 about (100, 50) from
        // identity gives offsetX −100, and tx(100) = 200 − 100 = 100.
        offsetX += centerX * (1f - scale) * this.scale;
        offsetY += centerY * (1f - scale) * this.scale;
        this.scale *= scale;
    }

    public void popTransform() {
        // Restores the state saved by the matching pushScale; popping without one throws.
        float[] saved = transformStack.pop();
        scale = saved[0];
        offsetX = saved[1];
        offsetY = saved[2];
    }

    /**
     * Every draw goes to the context as it is made, in call order, so nothing is held back here.
     */
    public void flush() {
    }

    private float tx(float x) {
        return x * scale + offsetX;
    }

    private float ty(float y) {
        return y * scale + offsetY;
    }

    private int applyAlpha(int argb) {
        int a = Math.round((argb >>> 24) * alpha);
        // The alpha byte is scaled and the RGB bits are kept: 0x80FF0000 at alpha 0.5 gives alpha
        // 64 with the same red.
        return (a << 24) | (argb & 0xFFFFFF);
    }

    /**
     * From here until the pose is popped, the context takes framebuffer pixels.
     */
    private Matrix3x2fStack beginPixels() {
        Matrix3x2fStack pose = context.method_51448();
        pose.pushMatrix();
        // The context multiplies by the GUI scale, so scaling by its inverse makes one context
        // unit equal one framebuffer pixel.
        pose.scale(1f / pixelsPerUnit);
        return pose;
    }

    /**
     * Fills a rounded box row by row, merging rows with the same spans into one fill. With a ring
     * width, only the band between the box and the box inset by it is filled.
     */
    private void roundedRows(float x1, float y1, float x2, float y2, float radius, int ring, int color) {
        // Edges are rounded to whole pixels first, so every fill covers whole pixels.
        int left = Math.round(x1);
        int top = Math.round(y1);
        int right = Math.round(x2);
        int bottom = Math.round(y2);
        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        // The radius is limited to half the shorter side: a 20×10 box with radius 8 uses 5.
        float r = Math.max(0f, Math.min(radius, Math.min(width, height) / 2f));
        // A ring that would meet in the middle is dropped, so the box is filled solid instead.
        if (ring * 2 >= width || ring * 2 >= height) {
            ring = 0;
        }
        float innerRadius = Math.max(0f, r - ring);
        int runStart = top;
        // −1 marks that no run has started; the first row always differs and opens one.
        int runOuter = -1;
        int runInner = -1;
        // The extra row at bottom has outer −2, which never matches a run, so the last run is
        // always flushed.
        for (int row = top; row <= bottom; row++) {
            int outer = -2;
            int inner = -1;
            if (row < bottom) {
                outer = inset(row - top, height, r);
                // Only rows inside the ring band get an inner inset: the ring plus the inset of
                // the inner box, whose radius is smaller by the ring. Rows in the top and bottom
                // bands stay solid.
                if (ring > 0 && row >= top + ring && row < bottom - ring) {
                    inner = ring + inset(row - top - ring, height - 2 * ring, innerRadius);
                }
            }
            // Rows with identical spans extend the current run, so a plain rectangle becomes one
            // fill.
            if (outer == runOuter && inner == runInner) {
                continue;
            }
            if (runOuter >= 0) {
                if (runInner < 0) {
                    fill(left + runOuter, runStart, right - runOuter, row, color);
                } else {
                    // For ring rows, the left and right strips between the outer and inner insets
                    // are filled, leaving the middle empty.
                    fill(left + runOuter, runStart, left + runInner, row, color);
                    fill(right - runInner, runStart, right - runOuter, row, color);
                }
            }
            runStart = row;
            runOuter = outer;
            runInner = inner;
        }
    }

    /**
     * The game's fill orders its corners itself, so an empty span is left out here.
     */
    private void fill(int x1, int y1, int x2, int y2, int color) {
        if (x2 > x1) {
            context.method_25294(x1, y1, x2, y2, color);
        }
    }

    /**
     * How far a row of a rounded box is cut in from each side: the corner circle measured at the
     * row's centre, 0 outside the corner bands.
     */
    private static int inset(int row, int height, float radius) {
        // The distance is measured from the nearer edge to the row's centre. With radius 4, row 0
        // gives 0.5, dy 3.5 and sqrt(16 − 12.25) ≈ 1.94, so the inset rounds to 2; row 3 gives an
        // inset of 0.
        float fromEdge = Math.min(row, height - 1 - row) + 0.5f;
        if (fromEdge >= radius) {
            return 0;
        }
        float dy = radius - fromEdge;
        return Math.round(radius - (float) Math.sqrt(radius * radius - dy * dy));
    }
}
