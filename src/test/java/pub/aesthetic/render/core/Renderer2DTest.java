/*
 * Checks that Renderer2D turns its calls into draw-context entries in context units. A renderer
 * scale of 2 halves pixel sizes. The pushed alpha multiplies into colours, and the pushed scale
 * moves positions about its origin. The test reads context.drawn in order: the blur, the fill, the
 * outline's fills, three texts, and a fill drawn after the pops.
 */
package pub.aesthetic.render.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_327;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

import pub.aesthetic.render.text.FontRegistry;

class Renderer2DTest {

    @Test
    void aHudPanelInsideAlphaAndScaleLandsInTheDrawContextInItsUnits() {
        class_332 context = new class_332();
        Renderer2D renderer = new Renderer2D(context, new class_327(), 2f);
        renderer.prepareBlur(5f);
        renderer.pushAlpha(0.5f);
        // The blur must be prepared before the blur call that follows.
        renderer.pushScale(2f, 100f, 100f); // pixel p lands at 2p - 100, i.e. p - 50 context units
        renderer.blur(60, 60, 40, 20, 8, 1f);
        renderer.rect(60, 60, 40, 20, 0, 0xFF336699);
        renderer.rectOutline(60, 60, 40, 20, 4, 0x80FFFFFF, 1f);
        for (String align : new String[] {"l", "c", "r"}) {
            renderer.text(FontRegistry.INTER_MEDIUM, 80, 70, 9, "abc", 0xFFFFFFFF, align);
        }
        // The three text calls come last, so the outline's fills end three entries before the end.
        int outlineTo = context.drawn.size() - 3;
        renderer.popTransform();
        renderer.popAlpha();
        renderer.rect(0, 0, 10, 10, 0, 0xFF000000);

        List<class_332.Drawn> drawn = context.drawn;
        // Pixel 60 lands at 10 context units. The 40 by 20 size is first doubled by the pushed
        // scale and then halved by the renderer scale, so it stays 40 by 20.
        assertEquals(new class_332.Drawn("blur", 10, 10, 40, 20, 0, null), drawn.get(0));
        // The 0.5 pushed alpha turns the FF alpha into 80.
        assertEquals(new class_332.Drawn("fill", 10, 10, 40, 20, 0x80336699, null), drawn.get(1));
        float minX = 99, minY = 99, maxX = 0, maxY = 0;
        for (class_332.Drawn fill : drawn.subList(2, outlineTo)) {
            // The outline's own 80 alpha times the pushed 0.5 gives 40.
            assertEquals(0x40FFFFFF, fill.color());
            assertTrue(fill.width() <= 2 || fill.height() <= 2, "the outline leaves the inside empty: " + fill);
            minX = Math.min(minX, fill.x());
            minY = Math.min(minY, fill.y());
            maxX = Math.max(maxX, fill.x() + fill.width());
            maxY = Math.max(maxY, fill.y() + fill.height());
        }
        // Together the outline fills cover the rect's edges exactly, from 10,10 to 50,30.
        assertEquals(List.of(10f, 10f, 50f, 30f), List.of(minX, minY, maxX, maxY));
        // Size 9 doubles to 18 px: "abc" is 36 px wide, and the baseline at 40 px puts the top at 26 px.
        assertEquals(new class_332.Drawn("text", 30, 13, 18, 9, 0x80FFFFFF, "abc"), drawn.get(outlineTo));
        // The centred and right-aligned copies move left from 30 by 9 and 18 units, half and all
        // of the drawn width.
        assertEquals(21f, drawn.get(outlineTo + 1).x());
        assertEquals(12f, drawn.get(outlineTo + 2).x());
        // After both pops, pixel 10 maps to 5 context units and the colour keeps its full alpha.
        assertEquals(new class_332.Drawn("fill", 0, 0, 5, 5, 0xFF000000, null), drawn.get(drawn.size() - 1));
    }
}
