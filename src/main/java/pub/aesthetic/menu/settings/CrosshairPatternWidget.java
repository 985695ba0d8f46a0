/*
 * Shows a small preview of the crosshair module's pixel grid plus an "Open Editor" button inside
 * the settings list, and opens a popup pixel editor when either is left-clicked. The editor edits
 * a private working copy of the grid: left-click paints, right-click erases, Clear zeroes it, and
 * only Apply hands it to the module through applyPatternGrid. Cancel, a left click outside the
 * popup, or collapse() reload the working copy from the module instead. While the editor is open
 * the widget reports itself as blocking, refuses base clicks, and handles hover and clicks through
 * the overlay methods. The popup layout is recomputed on every render, hover and click from the
 * click anchor, the screen size and the menu layout scale; layout() must run first because every
 * rectangle starts empty.
 */
package pub.aesthetic.menu.settings;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.menu.MenuManager;
import pub.aesthetic.menu.popup.PopupPositioner;
import pub.aesthetic.module.client.CrosshairModule;
import pub.aesthetic.render.core.Renderer2D;
import pub.aesthetic.render.text.FontRegistry;
import pub.aesthetic.render.utils.Color;
import pub.aesthetic.ui.Colors;

@Environment(EnvType.CLIENT)
public final class CrosshairPatternWidget implements SettingWidget {

    /**
     * Height is fixed, so getHeight() does not depend on the width passed to layout().
     */
    private static final float WIDGET_HEIGHT = 148f;
    private static final float TITLE_SIZE = 15f;
    private static final float TITLE_Y_OFFSET = 20f;
    private static final float LEFT_MARGIN = 18f;
    private static final float PREVIEW_VERTICAL_OFFSET = 56f;
    private static final float PREVIEW_SIZE = 80f;
    private static final float BUTTON_WIDTH = 130f;
    private static final float BUTTON_HEIGHT = 40f;

    private static final int PANEL_BORDER = Color.getRGB(0x2E2E2E, 1.0);
    private static final int PREVIEW_BACKGROUND = Color.getRGB(0x1C1C1C, 1.0);

    private final CrosshairModule module;
    private final CrosshairEditor editor;

    /**
     * Rect.EMPTY has zero size, so its inclusive contains() matches only the point (0, 0) until
     * layout() replaces it.
     */
    private Rect bounds = Rect.EMPTY;
    private Rect previewRect = Rect.EMPTY;
    private Rect openButtonRect = Rect.EMPTY;

    /**
     * True from a click on the preview or button until Apply, Cancel, an outside left click or
     * collapse(); it gates overlay drawing, hover tracking and overlay clicks.
     */
    private boolean editorOpen;

    public CrosshairPatternWidget(CrosshairModule module) {
        this.module = Objects.requireNonNull(module, "module");
        // Built once; its grid array is reused and refilled on every opening rather than
        // reallocated.
        this.editor = new CrosshairEditor();
        this.editorOpen = false;
    }

    @Override
    public void updateState() {
        // The widget re-reads the module pattern whenever it renders.
    }

    @Override
    public void layout(float x, float y, float width) {
        this.bounds = new Rect(x, y, width, WIDGET_HEIGHT);
        float previewY = y + PREVIEW_VERTICAL_OFFSET;
        this.previewRect = new Rect(x + LEFT_MARGIN, previewY, PREVIEW_SIZE, PREVIEW_SIZE);
        // The button is right-aligned with the same margin and its bottom lines up with the
        // preview's bottom. For x=0, y=0, width=400 the preview spans 18..98 by 56..136 and the
        // button spans 252..382 by 96..136.
        this.openButtonRect = new Rect(x + width - LEFT_MARGIN - BUTTON_WIDTH, previewY + PREVIEW_SIZE - BUTTON_HEIGHT, BUTTON_WIDTH, BUTTON_HEIGHT);
    }

    @Override
    public float getHeight() {
        return WIDGET_HEIGHT;
    }

    @Override
    public void render(Renderer2D renderer, float scale, float alpha, float scrollOffset) {
        // Scale and alpha are multiplied so an opening or closing menu fades the whole widget;
        // near-zero values skip drawing entirely.
        float effectiveAlpha = scale * alpha;
        if (effectiveAlpha <= 0.001f) {
            return;
        }

        // The panel background and outline extend 4 px past the laid-out bounds on both sides.
        renderer.rect(bounds.x - 4f, bounds.y, bounds.width + 8f, bounds.height, 8f, Color.getRGB(0x0E0E0E, effectiveAlpha * 0.85f));
        renderer.rectOutline(bounds.x - 4f, bounds.y, bounds.width + 8f, bounds.height, 8f, PANEL_BORDER, 1f);

        renderer.text(FontRegistry.INTER_SEMIBOLD, bounds.x + LEFT_MARGIN, bounds.y + TITLE_Y_OFFSET, TITLE_SIZE, "Pixel Crosshair", Color.getRGB(0xFFFFFF, effectiveAlpha), "l");
        renderer.text(FontRegistry.INTER_MEDIUM, bounds.x + LEFT_MARGIN, bounds.y + TITLE_Y_OFFSET + 22f, 12f, "Нарисуйте прицел вручную в окне редактора.", Color.getRGB(0xC4C4C4, effectiveAlpha * 0.85f), "l");

        drawPreview(renderer, effectiveAlpha);
        drawButton(renderer, effectiveAlpha);
    }

    @Override
    public void renderOverlay(Renderer2D renderer, float scale, float alpha) {
        if (!editorOpen) {
            return;
        }
        // Drawn in the overlay pass so the popup sits above the other setting widgets.
        editor.render(renderer, alpha * scale);
    }

    @Override
    public void updateHoverState(double mouseX, double mouseY) {
        if (editorOpen) {
            editor.updateHover(mouseX, mouseY);
        }
    }

    @Override
    public boolean handleMouseClick(double mouseX, double mouseY, int button) {
        // While the editor is open, base clicks are declined so they reach handleOverlayClick
        // instead.
        if (editorOpen) {
            return false;
        }
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return false;
        }
        // The preview square and the button both act as the open trigger.
        if (!openButtonRect.contains(mouseX, mouseY) && !previewRect.contains(mouseX, mouseY)) {
            return false;
        }
        // The editor is seeded from a fresh copy of the module grid and anchored at the click
        // point, so the popup appears near where the user clicked.
        editor.open(module.copyPatternGrid(), mouseX, mouseY);
        editorOpen = true;
        return true;
    }

    @Override
    public boolean isBlockingInteractions() {
        return editorOpen;
    }

    @Override
    public boolean handleOverlayClick(double mouseX, double mouseY, int button) {
        if (!editorOpen) {
            return false;
        }
        // Editor buttons and grid cells get first chance at the click, for both left and right
        // buttons.
        if (editor.handleClick(mouseX, mouseY, button)) {
            return true;
        }
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            return false;
        }
        // Only a left click outside the popup dismisses it; right clicks outside are left
        // unhandled.
        if (!editor.isInsidePanel(mouseX, mouseY)) {
            // Close editor without applying changes
            editor.close();
            // close() clears the anchor and resetWorkingPattern() reloads the module grid, so the
            // next opening starts from saved state.
            editor.resetWorkingPattern();
            editorOpen = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean handleOverlayScroll(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    @Override
    public void collapse() {
        if (editorOpen) {
            // Discards unapplied edits when the settings section collapses.
            editor.resetWorkingPattern();
            editorOpen = false;
        }
    }

    private void drawPreview(Renderer2D renderer, float effectiveAlpha) {
        renderer.rect(previewRect.x, previewRect.y, previewRect.width, previewRect.height, 6f, PREVIEW_BACKGROUND);
        renderer.rectOutline(previewRect.x, previewRect.y, previewRect.width, previewRect.height, 6f, PANEL_BORDER, 1f);

        // A fresh module copy is read each frame, so the preview shows the applied pattern and not
        // the editor's unapplied working copy.
        int[][] pattern = module.copyPatternGrid();
        // Cells are whole pixels, at least 2. If getGridSize() returned 16, 80/16 gives 5 px cells
        // filling the square exactly; with 11, floor(7.27) gives 7 px cells, 77 px total, centred
        // with a 1.5 px margin that the rounding below snaps to whole pixels.
        float cell = Math.max(2f, (float) Math.floor(previewRect.width / CrosshairModule.getGridSize()));
        float totalSize = cell * CrosshairModule.getGridSize();
        float startX = Math.round(previewRect.x + (previewRect.width - totalSize) * 0.5f);
        float startY = Math.round(previewRect.y + (previewRect.height - totalSize) * 0.5f);
        int accent = Color.getRGB(Colors.getClientPrimary(), effectiveAlpha);
        for (int y = 0; y < CrosshairModule.getGridSize(); y++) {
            for (int x = 0; x < CrosshairModule.getGridSize(); x++) {
                // Zero marks an empty cell; any other value is drawn.
                if (pattern[y][x] == 0) {
                    continue;
                }
                float px = startX + x * cell;
                float py = startY + y * cell;
                // Drawing one pixel short of the cell leaves a 1 px gap between neighbouring
                // filled cells.
                renderer.rect(px, py, cell - 1f, cell - 1f, 0f, accent);
            }
        }
    }

    private void drawButton(Renderer2D renderer, float effectiveAlpha) {
        int accent = Colors.getClientPrimary();
        int textColor = Colors.getContrastingTextColor(accent);
        // The background is stronger and the label reads "Opened" while the editor is showing.
        int backgroundColor = Color.getRGB(accent, editorOpen ? effectiveAlpha * 0.65f : effectiveAlpha * 0.5f);
        renderer.rect(openButtonRect.x, openButtonRect.y, openButtonRect.width, openButtonRect.height, 6f, backgroundColor);
        renderer.rectOutline(openButtonRect.x, openButtonRect.y, openButtonRect.width, openButtonRect.height, 6f, PANEL_BORDER, 1f);
        renderer.text(FontRegistry.INTER_SEMIBOLD, openButtonRect.x + openButtonRect.width * 0.5f, openButtonRect.y + openButtonRect.height * 0.5f + 4f, 13f, editorOpen ? "Opened" : "Open Editor", Color.getRGB(textColor, effectiveAlpha), "c");
    }

    @Environment(EnvType.CLIENT)
    private record Rect(float x, float y, float width, float height) {

        private static final Rect EMPTY = new Rect(0f, 0f, 0f, 0f);

        private boolean contains(double mx, double my) {
            return mx >= x && mx <= x + width && my >= y && my <= y + height;
        }

        private float right() {
            return x + width;
        }

        private float bottom() {
            return y + height;
        }

        private float centerX() {
            return x + width * 0.5f;
        }
    }

    @Environment(EnvType.CLIENT)
    private final class CrosshairEditor {

        private static final float POPUP_WIDTH = 320f;
        private static final float POPUP_HEIGHT = 420f;
        private static final float POPUP_PADDING = 18f;
        private static final float POPUP_CORNER_RADIUS = 12f;
        private static final float POPUP_BLUR_RADIUS = 5f;
        private static final double POPUP_BACKGROUND_ALPHA = 0.76;
        private static final int POPUP_BACKGROUND_COLOR = 0x161616;
        private static final int POPUP_OUTLINE_COLOR = 0x514F4D;
        private static final PopupPositioner POPUP_POSITIONER = new PopupPositioner(16f, 8f, 8f);

        private static final float TITLE_SIZE = 18f;
        private static final float INFO_TEXT_SIZE = 11f;
        private static final float TITLE_TO_INFO_GAP = 24f;
        private static final float INFO_TO_GRID_GAP = 16f;

        private static final float GRID_CORNER_RADIUS = 8f;
        private static final float GRID_OUTLINE_ALPHA = 1.0f;
        private static final float GRID_LINE_ALPHA = 0.8f;
        private static final float GRID_BACKGROUND_ALPHA = 1.0f;

        private static final float BUTTON_WIDTH = 84f;
        private static final float BUTTON_HEIGHT = 30f;
        private static final float BUTTON_GAP = 12f;
        private static final float GRID_TO_BUTTON_GAP = 24f;

        /**
         * Allocated once from the module; later loads copy row by row into it, so rows must stay
         * getGridSize() long.
         */
        private final int[][] workingPattern;

        private Rect popupRect = Rect.EMPTY;
        private Rect gridRect = Rect.EMPTY;
        private Rect applyButton = Rect.EMPTY;
        private Rect cancelButton = Rect.EMPTY;
        private Rect clearButton = Rect.EMPTY;

        /**
         * -1 in either coordinate means no cell is hovered, which skips the hover highlight in
         * drawGrid.
         */
        private int hoverCellX = -1;
        private int hoverCellY = -1;

        /**
         * NaN means no anchor, which makes resolvePopupPlacement fall back to the centre of the
         * preview square.
         */
        private double popupAnchorX = Double.NaN;
        private double popupAnchorY = Double.NaN;

        private CrosshairEditor() {
            this.workingPattern = module.copyPatternGrid();
        }

        void open(int[][] currentPattern, double anchorX, double anchorY) {
            for (int y = 0; y < CrosshairModule.getGridSize(); y++) {
                // Copies into the existing rows so workingPattern keeps its identity.
                System.arraycopy(currentPattern[y], 0, workingPattern[y], 0, CrosshairModule.getGridSize());
            }
            setPopupAnchor(anchorX, anchorY);
        }

        void close() {
            resetPopupAnchor();
        }

        void updateHover(double mouseX, double mouseY) {
            // Layout is recomputed before hit-testing because the popup position depends on the
            // anchor, the screen size and the layout scale, any of which may have changed.
            updatePopupLayout();
            if (!gridRect.contains(mouseX, mouseY)) {
                hoverCellX = -1;
                hoverCellY = -1;
                return;
            }
            float cellSize = gridRect.width / CrosshairModule.getGridSize();
            // The inclusive right and bottom edges give an index equal to the grid size, so it is
            // kept on the last cell.
            hoverCellX = Math.min(CrosshairModule.getGridSize() - 1, (int) Math.floor((mouseX - gridRect.x) / cellSize));
            hoverCellY = Math.min(CrosshairModule.getGridSize() - 1, (int) Math.floor((mouseY - gridRect.y) / cellSize));
        }

        boolean handleClick(double mouseX, double mouseY, int button) {
            updatePopupLayout();
            if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                if (applyButton.contains(mouseX, mouseY)) {
                    // Apply is the only path that writes the edited grid back to the module.
                    module.applyPatternGrid(workingPattern);
                    editor.close();
                    editorOpen = false;
                    return true;
                }
                if (cancelButton.contains(mouseX, mouseY)) {
                    // Cancel reloads the module grid so unapplied edits are dropped.
                    resetWorkingPattern();
                    editor.close();
                    editorOpen = false;
                    return true;
                }
                if (clearButton.contains(mouseX, mouseY)) {
                    // Clear only zeroes the working copy; the module keeps its pattern until
                    // Apply.
                    clearPattern();
                    return true;
                }
                if (gridRect.contains(mouseX, mouseY)) {
                    // Left button paints a cell with 1; the right-button branch below erases with
                    // 0.
                    paintCell(mouseX, mouseY, 1);
                    return true;
                }
            } else if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                if (gridRect.contains(mouseX, mouseY)) {
                    paintCell(mouseX, mouseY, 0);
                    return true;
                }
            }
            // Returning false lets handleOverlayClick go on to test for a dismissing click outside
            // the popup.
            return false;
        }

        boolean isInsidePanel(double mouseX, double mouseY) {
            updatePopupLayout();
            return popupRect.contains(mouseX, mouseY);
        }

        void resetWorkingPattern() {
            int[][] current = module.copyPatternGrid();
            for (int y = 0; y < CrosshairModule.getGridSize(); y++) {
                System.arraycopy(current[y], 0, workingPattern[y], 0, CrosshairModule.getGridSize());
            }
        }

        void render(Renderer2D renderer, float alpha) {
            if (alpha <= 0.001f) {
                return;
            }
            updatePopupLayout();

            // The area behind the popup is blurred first so the semi-transparent background tints
            // the blurred content.
            renderer.prepareBlurRegion(popupRect.x, popupRect.y, popupRect.width, popupRect.height, POPUP_BLUR_RADIUS);
            renderer.blurRegion(popupRect.x, popupRect.y, popupRect.width, popupRect.height, POPUP_CORNER_RADIUS, 1f);
            renderer.rect(popupRect.x, popupRect.y, popupRect.width, popupRect.height, POPUP_CORNER_RADIUS, Color.getRGB(POPUP_BACKGROUND_COLOR, POPUP_BACKGROUND_ALPHA * alpha));
            renderer.rectOutline(popupRect.x, popupRect.y, popupRect.width, popupRect.height, POPUP_CORNER_RADIUS, Color.getRGB(POPUP_OUTLINE_COLOR, alpha), 1f);

            float titleX = popupRect.centerX();
            // The title baseline sits one text size below the padding; updatePopupLayout uses the
            // same sum to place the info line and grid.
            float titleY = popupRect.y + POPUP_PADDING + TITLE_SIZE;
            renderer.text(FontRegistry.INTER_SEMIBOLD, titleX, titleY, TITLE_SIZE, "Редактор прицела", Color.getRGB(0xFFFFFF, alpha), "c");

            float infoY = titleY + TITLE_TO_INFO_GAP;
            renderer.text(FontRegistry.INTER_MEDIUM, popupRect.x + POPUP_PADDING, infoY, INFO_TEXT_SIZE, "ЛКМ — закрасить пиксель, ПКМ — стереть.", Color.getRGB(0xD8D8D8, alpha * 0.9f), "l");

            drawGrid(renderer, alpha);

            int accent = Colors.getClientPrimary();
            int accentText = Colors.getContrastingTextColor(accent);

            drawEditorButton(renderer, applyButton, "Apply", accent, accentText, alpha);
            drawEditorButton(renderer, clearButton, "Clear", 0x333333, 0xFFFFFF, alpha);
            drawEditorButton(renderer, cancelButton, "Cancel", 0x333333, 0xFFFFFF, alpha);
        }

        private void drawGrid(Renderer2D renderer, float alpha) {
            renderer.rect(gridRect.x, gridRect.y, gridRect.width, gridRect.height, GRID_CORNER_RADIUS, Color.getRGB(0x0F0F0F, GRID_BACKGROUND_ALPHA * alpha));
            renderer.rectOutline(gridRect.x, gridRect.y, gridRect.width, gridRect.height, GRID_CORNER_RADIUS, Color.getRGB(POPUP_OUTLINE_COLOR, GRID_OUTLINE_ALPHA * alpha), 1f);

            // gridRect.width is cellSize times the grid size, so this division recovers the cell
            // size chosen in updatePopupLayout.
            float cellSize = gridRect.width / CrosshairModule.getGridSize();
            int activeColor = Color.getRGB(Colors.getClientPrimary(), alpha);
            int hoverColor = Color.getRGB(0xFFFFFF, alpha * 0.35f);
            int gridLineColor = Color.getRGB(0x202020, GRID_LINE_ALPHA * alpha);

            // Starting at 1 draws only interior lines; the outline already covers the outer edges.
            for (int i = 1; i < CrosshairModule.getGridSize(); i++) {
                float lineX = Math.round(gridRect.x + i * cellSize);
                renderer.rect(lineX - 0.5f, gridRect.y, 1f, gridRect.height, 0f, gridLineColor);
                float lineY = Math.round(gridRect.y + i * cellSize);
                renderer.rect(gridRect.x, lineY - 0.5f, gridRect.width, 1f, 0f, gridLineColor);
            }

            for (int y = 0; y < CrosshairModule.getGridSize(); y++) {
                for (int x = 0; x < CrosshairModule.getGridSize(); x++) {
                    if (workingPattern[y][x] == 0) {
                        continue;
                    }
                    float cellX = Math.round(gridRect.x + x * cellSize);
                    float cellY = Math.round(gridRect.y + y * cellSize);
                    // Filled cells are inset 1 px on each side so the grid lines stay visible
                    // between them.
                    renderer.rect(cellX + 1f, cellY + 1f, cellSize - 2f, cellSize - 2f, 3f, activeColor);
                }
            }

            // The hover highlight is drawn last so it shows over filled cells too.
            if (hoverCellX >= 0 && hoverCellY >= 0) {
                float hx = Math.round(gridRect.x + hoverCellX * cellSize);
                float hy = Math.round(gridRect.y + hoverCellY * cellSize);
                renderer.rect(hx + 1f, hy + 1f, cellSize - 2f, cellSize - 2f, 3f, hoverColor);
            }
        }

        private void drawEditorButton(Renderer2D renderer, Rect rect, String label, int backgroundColor, int textColor, float alpha) {
            renderer.rect(rect.x, rect.y, rect.width, rect.height, 6f, Color.getRGB(backgroundColor, alpha * 0.9f));
            renderer.rectOutline(rect.x, rect.y, rect.width, rect.height, 6f, PANEL_BORDER, 1f);
            renderer.text(FontRegistry.INTER_SEMIBOLD, rect.x + rect.width * 0.5f, rect.y + rect.height * 0.5f + 4f, 13f, label, Color.getRGB(textColor, alpha), "c");
        }

        private void clearPattern() {
            for (int y = 0; y < CrosshairModule.getGridSize(); y++) {
                for (int x = 0; x < CrosshairModule.getGridSize(); x++) {
                    workingPattern[y][x] = 0;
                }
            }
        }

        private void paintCell(double mouseX, double mouseY, int value) {
            updatePopupLayout();
            float cellSize = gridRect.width / CrosshairModule.getGridSize();
            // Same index maths as updateHover but without clamping, so a click exactly on the
            // right or bottom edge yields an index equal to the grid size and is ignored below.
            int x = (int) Math.floor((mouseX - gridRect.x) / cellSize);
            int y = (int) Math.floor((mouseY - gridRect.y) / cellSize);
            if (x < 0 || y < 0 || x >= CrosshairModule.getGridSize() || y >= CrosshairModule.getGridSize()) {
                return;
            }
            workingPattern[y][x] = value;
        }

        private void updatePopupLayout() {
            PopupPositioner.PopupPlacement placement = resolvePopupPlacement();
            float popupX = placement.x();
            float popupY = placement.y();
            this.popupRect = new Rect(popupX, popupY, POPUP_WIDTH, POPUP_HEIGHT);

            float contentLeft = popupRect.x + POPUP_PADDING;
            float contentRight = popupRect.x + POPUP_WIDTH - POPUP_PADDING;
            float contentWidth = contentRight - contentLeft;

            float infoY = popupRect.y + POPUP_PADDING + TITLE_SIZE + TITLE_TO_INFO_GAP;
            float gridTop = infoY + INFO_TO_GRID_GAP;
            // Cells are floored to whole pixels, falling back to fractional sizes only below 2 px.
            // The content width is 320-36=284; with a grid size of 16, floor(17.75)=17 gives a 272
            // px grid centred 6 px in from the content edge.
            float cellSize = (float) Math.floor(contentWidth / CrosshairModule.getGridSize());
            if (cellSize < 2f) {
                cellSize = contentWidth / CrosshairModule.getGridSize();
            }
            float gridSize = cellSize * CrosshairModule.getGridSize();
            float gridX = Math.round(contentLeft + (contentWidth - gridSize) * 0.5f);
            float gridY = Math.round(gridTop);
            this.gridRect = new Rect(gridX, gridY, gridSize, gridSize);

            float buttonsY = gridRect.bottom() + GRID_TO_BUTTON_GAP;
            // Three 84 px buttons and two 12 px gaps make 276 px, centred in the 284 px content
            // width, so they start 4 px in.
            float totalButtonsWidth = BUTTON_WIDTH * 3 + BUTTON_GAP * 2;
            float buttonsStart = contentLeft + (contentWidth - totalButtonsWidth) * 0.5f;

            this.applyButton = new Rect(buttonsStart, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT);
            // Left-to-right order is Apply, Clear, Cancel, each placed after the previous one's
            // right edge.
            this.clearButton = new Rect(applyButton.right() + BUTTON_GAP, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT);
            this.cancelButton = new Rect(clearButton.right() + BUTTON_GAP, buttonsY, BUTTON_WIDTH, BUTTON_HEIGHT);
        }

        private PopupPositioner.PopupPlacement resolvePopupPlacement() {
            class_310 client = class_310.method_1551();
            // Screen size defaults to 1x1 when the client or its method_22683() result is null;
            // otherwise method_4489() and method_4506() are used, clamped to at least 1.
            int screenWidth = 1;
            int screenHeight = 1;
            if (client != null && client.method_22683() != null) {
                screenWidth = Math.max(1, client.method_22683().method_4489());
                screenHeight = Math.max(1, client.method_22683().method_4506());
            }

            // Without a finite anchor the popup is anchored on the centre of the preview square,
            // using the outer widget's current bounds.
            double rawAnchorX = Double.isFinite(popupAnchorX)
                    ? popupAnchorX
                    : bounds.x + LEFT_MARGIN + PREVIEW_SIZE * 0.5f;
            double rawAnchorY = Double.isFinite(popupAnchorY)
                    ? popupAnchorY
                    : bounds.y + PREVIEW_VERTICAL_OFFSET + PREVIEW_SIZE * 0.5f;

            float layoutScale = MenuManager.getCurrentLayoutScale();
            // A non-finite or non-positive layout scale is treated as 1 so placement never divides
            // or scales by a bad value.
            if (!Float.isFinite(layoutScale) || layoutScale <= 0f) {
                layoutScale = 1f;
            }

            return POPUP_POSITIONER.resolve(rawAnchorX, rawAnchorY, POPUP_WIDTH, POPUP_HEIGHT, screenWidth, screenHeight, layoutScale);
        }

        private void setPopupAnchor(double x, double y) {
            // Non-finite coordinates are stored as NaN so the preview-centre fallback applies.
            popupAnchorX = Double.isFinite(x) ? x : Double.NaN;
            popupAnchorY = Double.isFinite(y) ? y : Double.NaN;
        }

        private void resetPopupAnchor() {
            popupAnchorX = Double.NaN;
            popupAnchorY = Double.NaN;
        }
    }
}
