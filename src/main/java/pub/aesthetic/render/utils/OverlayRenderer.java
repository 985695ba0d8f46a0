/*
 * Collects render callbacks in one static list shared by all callers; renderAll runs them in
 * insertion order against a single context, then drops them.
 */
package pub.aesthetic.render.utils;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class OverlayRenderer {
    private static final List<RenderTask> renderTasks = new ArrayList<>();

    @Environment(EnvType.CLIENT)
    public interface RenderTask {
        void render(class_332 context);
    }

    public static void addRenderTask(RenderTask task) {
        renderTasks.add(task);
    }

    public static void renderAll(class_332 context) {
        if (renderTasks.isEmpty()) return;
        for (RenderTask task : renderTasks) {
            task.render(context);
        }
        // Because of this clear, a task draws once and must be re-added to draw again.
        renderTasks.clear();
    }

    public static void clear() {
        renderTasks.clear();
    }
}
