/*
 * Renders a SelectableSetting as a header row followed by one checkbox line per option, and
 * toggles options directly on the setting. The height grows with the option count, so layout has
 * to use getHeight. The click handler turns the cursor's offset below the header into an option
 * index.
 */
package pub.aesthetic.menu.settings;

import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.setting.SelectableSetting;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontRegistry;
import pub.aesthetic.render.utils.Color;

/**
 * The name, then one line per option with a box that is filled while the option is selected; a
 * left click on an option's line selects or deselects it.
 */
@Environment(EnvType.CLIENT)
public final class SelectableSettingWidget extends SettingRowWidget<Set<String>> {
    private static final float OPTION_HEIGHT = 16f;
    private static final float BOX_SIZE = 8f;

    private final SelectableSetting selectable;

    public SelectableSettingWidget(SelectableSetting setting) {
        super(setting);
        this.selectable = setting;
    }

    @Override
    public float getHeight() {
        // Three options, for example, give 22 + 3 * 16 = 70.
        return ROW_HEIGHT + selectable.getOptions().size() * OPTION_HEIGHT;
    }

    @Override
    public void render(Renderer2D renderer, float scale, float alpha, float scrollOffset) {
        float fade = scale * alpha;
        drawName(renderer, fade);
        List<String> options = selectable.getOptions();
        for (int i = 0; i < options.size(); i++) {
            float lineY = y + ROW_HEIGHT + i * OPTION_HEIGHT;
            // The selection drawn here comes from the cached value, while clicks query the setting
            // directly.
            boolean selected = value.contains(options.get(i));
            // The boxes are indented twice the padding, 16 units, so they sit under the name.
            float boxX = x + PADDING * 2f;
            float boxY = lineY + (OPTION_HEIGHT - BOX_SIZE) * 0.5f;
            renderer.rect(boxX, boxY, BOX_SIZE, BOX_SIZE, 2f, selected ? accent(fade) : Color.modulateAlpha(MUTED_COLOR, fade));
            renderer.text(FontRegistry.INTER_MEDIUM, boxX + BOX_SIZE + 6f, lineY + 12f, TEXT_SIZE - 1f, options.get(i), Color.modulateAlpha(selected ? TEXT_COLOR : 0xFF9A9A9A, fade), "l");
        }
    }

    @Override
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        // Clicks on the header row fall through unhandled. With no options the row is only the
        // header, so no click gets past this check.
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT || !contains(mouseX, mouseY) || mouseY < y + ROW_HEIGHT) {
            return false;
        }
        // The offset is divided by 16 to pick the line, so mouseY at y + 22 + 40 gives index 2.
        // The min caps the index at the last option.
        String option = selectable.getOptions().get(Math.min(selectable.getOptions().size() - 1, (int) ((mouseY - y - ROW_HEIGHT) / OPTION_HEIGHT)));
        // Toggles through select and deselect instead of the accessor, so the cached value changes
        // only at the next updateState.
        if (selectable.isSelected(option)) {
            selectable.deselect(option);
        } else {
            selectable.select(option);
        }
        return true;
    }
}
