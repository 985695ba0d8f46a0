/*
 * Draws a pixel crosshair at the centre of the draw context from a 15x15 on/off grid that is
 * stored in an InputSetting as a 225-character string of '0' and '1'. The string is decoded into
 * an int grid cache, which is refreshed whenever the setting's value no longer equals the cached
 * string. Synchronized methods let callers read a copy of the grid or the raw string, or write a
 * new grid. renderCrosshair returns true only when it drew the cells after a chain of visibility
 * checks. Each set cell is filled as a square, optionally over a larger outline square.
 */
package pub.aesthetic.module.client;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3908;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.InputSetting;
import pub.aesthetic.module.setting.SliderSetting;
import pub.aesthetic.module.setting.SwitchSetting;

@Environment(EnvType.CLIENT)
public final class CrosshairModule extends Module {
    /**
     * GRID_CELL_COUNT (225) is the exact string length a pattern must have.
     */
    private static final int GRID_SIZE = 15;
    private static final int GRID_CELL_COUNT = GRID_SIZE * GRID_SIZE;

    /**
     * Rows run top to bottom; any character other than '1' gives an off cell.
     */
    private static final int[][] DEFAULT_PATTERN = patternFromStrings(
        "000000000000000",
        "000000000000000",
        "000000000000000",
        "000000000000000",
        "000000000000000",
        "000000000000000",
        "000000000000000",
        "000000000000000",
        "000000000000000",
        "000000000000000",
        "000000000000000",
        "000000000000000",
        "000000000000000",
        "000000000000000",
        "000000000000000"
    );

    /**
     * This must be declared after DEFAULT_PATTERN, because static fields initialise in source
     * order. It also serves as the fallback for any invalid stored string.
     */
    private static final String DEFAULT_PATTERN_STRING = encodePattern(DEFAULT_PATTERN);

    /**
     * Render rounds this slider to a whole pixel size per cell.
     */
    private final SliderSetting scale = addSetting(new SliderSetting("Scale", 0.5, 3.0, 1.0, 0.1));
    private final SwitchSetting showOutline = addSetting(new SwitchSetting("Outline", true));
    /**
     * With the default of 0, no outline is drawn even when Outline is switched on, since
     * drawRectWithOutline requires a thickness above 0.
     */
    private final SliderSetting outlineThickness = addSetting(new SliderSetting("Outline Thickness", 0.0, 3.0, 0.0, 0.25));
    private final ColorSetting crosshairColor = addSetting(new ColorSetting("Colour", ColorSetting.ColorValue.fromRgba(0xFFFFFFFF)));
    private final ColorSetting outlineColor = addSetting(new ColorSetting("Outline Colour", ColorSetting.ColorValue.fromRgba(0xFF000000)));
    /**
     * isValidPatternString is passed as this setting's validator.
     */
    private final InputSetting pixelPatternSetting = addSetting(new InputSetting("Pixel Pattern Data", DEFAULT_PATTERN_STRING, CrosshairModule::isValidPatternString));

    /**
     * The cached string is compared against the setting's value to decide when the decoded grid
     * must be rebuilt.
     */
    private String cachedPatternString;
    private int[][] cachedPatternGrid;

    public CrosshairModule() {
        super("Crosshair", "baltikavisuals:icons/module/crosshair",
            "Draws a customisable pixel crosshair with outline support.", ModuleCategory.CLIENT,
            new KeyBinding(GLFW.GLFW_KEY_UNKNOWN));
        // Seeding the cache with the default means syncPatternCache decodes again only if the
        // setting already holds a different string.
        this.cachedPatternString = DEFAULT_PATTERN_STRING;
        this.cachedPatternGrid = clonePattern(DEFAULT_PATTERN);
        syncPatternCache();
    }

    public boolean renderCrosshair(class_332 context, class_9779 tickCounter) {
        // A false result means nothing was drawn, whether because the module is disabled or
        // because a later check rejected the frame.
        if (!isEnabled()) {
            return false;
        }

        class_310 client = class_310.method_1551();
        if (!shouldRenderCrosshair(client)) {
            return false;
        }

        int width = context.method_51421();
        int height = context.method_51443();
        float centerX = width * 0.5f;
        float centerY = height * 0.5f;

        return renderPixelCrosshair(context, centerX, centerY);
    }

    private boolean renderPixelCrosshair(class_332 context, float centerX, float centerY) {
        int[][] pattern = getPatternGrid();
        if (pattern == null) {
            return false;
        }

        int fillColor = crosshairColor.getValue().toRgba();
        // Alpha is the top byte, so a fill such as 0x00FFFFFF draws nothing and the method returns
        // false.
        if ((fillColor >>> 24) <= 0) {
            return false;
        }

        double pixelScale = scale.getValue().doubleValue();
        // Scale is rounded to a whole pixel size of at least 1, so 0.5 gives 1, 1.4 gives 1, 1.5
        // gives 2 and 3.0 gives 3.
        int pixelSize = Math.max(1, Math.round((float) pixelScale));
        float pixel = pixelSize;
        int gridSize = pattern.length;
        float totalSize = gridSize * pixel;
        // The start is rounded so cells land on whole coordinates. With 15 cells of size 2 and a
        // centre of 213.5, totalSize is 30 and startX is round(198.5) = 199.
        float startX = Math.round(centerX - totalSize * 0.5f);
        float startY = Math.round(centerY - totalSize * 0.5f);
        // A disabled outline becomes 0, and a negative thickness is clamped to 0.
        float outline = showOutline.getValue() ? Math.max(0f, outlineThickness.getValue().floatValue()) : 0f;
        int outlineColorValue = outlineColor.getValue().toRgba();

        for (int y = 0; y < gridSize; y++) {
            for (int x = 0; x < gridSize; x++) {
                if (pattern[y][x] == 0) {
                    continue;
                }
                float x1 = startX + x * pixel;
                float y1 = startY + y * pixel;
                float x2 = x1 + pixel;
                float y2 = y1 + pixel;
                drawRectWithOutline(context, x1, y1, x2, y2, fillColor, outline, outlineColorValue);
            }
        }

        return true;
    }

    private boolean shouldRenderCrosshair(class_310 client) {
        // Each of the following checks returns false to suppress the crosshair for this frame.
        if (client == null || client.field_1724 == null || client.field_1761 == null) {
            return false;
        }
        if (client.field_1690.field_1842) {
            return false;
        }
        if (!client.field_1690.method_31044().method_31034()) {
            return false;
        }
        // When method_7325 is true, drawing continues only if shouldRenderSpectatorCrosshair
        // accepts the current field_1765.
        if (client.field_1724.method_7325() && !shouldRenderSpectatorCrosshair(client, client.field_1765)) {
            return false;
        }
        if (shouldHideWithDebug(client)) {
            return false;
        }

        class_1934 gameMode = client.field_1761.method_2920();
        // In game mode field_9219 the same hit check decides; any other mode draws.
        return gameMode != class_1934.field_9219 || shouldRenderSpectatorCrosshair(client, client.field_1765);
    }

    private boolean shouldHideWithDebug(class_310 client) {
        if (client.field_1724 == null) {
            return false;
        }
        // Returns true only when method_53536 holds, method_31034 holds, method_7302 is false, and
        // method_41753 is not Boolean.TRUE (null counts as not true).
        if (!client.method_53526().method_53536()) {
            return false;
        }
        if (!client.field_1690.method_31044().method_31034()) {
            return false;
        }
        if (client.field_1724.method_7302()) {
            return false;
        }
        return !Boolean.TRUE.equals(client.field_1690.method_42442().method_41753());
    }

    private boolean shouldRenderSpectatorCrosshair(class_310 client, class_239 hitResult) {
        if (hitResult == null || client.field_1687 == null) {
            return false;
        }
        // An entity hit passes only if its entity is a class_3908, and a block hit only if
        // method_26196 returns non-null for that position. Every other hit type fails.
        if (hitResult.method_17783() == class_239.class_240.field_1331) {
            return ((class_3966) hitResult).method_17782() instanceof class_3908;
        }
        if (hitResult.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = ((class_3965) hitResult).method_17777();
            class_1937 world = client.field_1687;
            return world.method_8320(pos).method_26196(world, pos) != null;
        }
        return false;
    }

    private void drawRectWithOutline(class_332 context, float x1, float y1, float x2, float y2, int fillColor,
                                     float outline, int outlineColorValue) {
        // The outline square extends past the cell by outline on every side and is drawn first, so
        // the fill covers its centre. It is skipped when the outline color's alpha is 0.
        if (outline > 0f && (outlineColorValue >>> 24) > 0) {
            fillRect(context, x1 - outline, y1 - outline, x2 + outline, y2 + outline, outlineColorValue);
        }
        fillRect(context, x1, y1, x2, y2, fillColor);
    }

    /**
     * Returns the cached array itself rather than a copy, so rendering avoids an allocation every
     * frame.
     */
    private synchronized int[][] getPatternGrid() {
        syncPatternCache();
        return cachedPatternGrid;
    }

    /**
     * Returns a fresh copy, so callers can modify it without touching the cache.
     */
    public synchronized int[][] copyPatternGrid() {
        syncPatternCache();
        return clonePattern(cachedPatternGrid);
    }

    /**
     * Writes the encoded grid to the setting and then sets both caches directly. The next
     * syncPatternCache then sees equal strings and does not decode again.
     */
    public synchronized void applyPatternGrid(int[][] pattern) {
        Objects.requireNonNull(pattern, "pattern");
        int[][] normalized = normalizePattern(pattern);
        String encoded = encodePattern(normalized);
        pixelPatternSetting.setValue(encoded);
        cachedPatternString = encoded;
        cachedPatternGrid = normalized;
    }

    public synchronized String getPatternData() {
        syncPatternCache();
        return cachedPatternString;
    }

    public static int getGridSize() {
        return GRID_SIZE;
    }

    /**
     * Invalid setting values are replaced by the default string before being decoded.
     */
    private void syncPatternCache() {
        String current = pixelPatternSetting.getValue();
        if (!Objects.equals(current, cachedPatternString)) {
            cachedPatternString = sanitizePatternString(current);
            cachedPatternGrid = decodePattern(cachedPatternString);
        }
    }

    /**
     * Rejects null and any length other than 225; every character must then be '0' or '1'.
     */
    private static boolean isValidPatternString(String value) {
        if (value == null || value.length() != GRID_CELL_COUNT) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if (ch != '0' && ch != '1') {
                return false;
            }
        }
        return true;
    }

    private static String sanitizePatternString(String value) {
        return isValidPatternString(value) ? value : DEFAULT_PATTERN_STRING;
    }

    private static String encodePattern(int[][] pattern) {
        StringBuilder builder = new StringBuilder(GRID_CELL_COUNT);
        for (int y = 0; y < GRID_SIZE; y++) {
            for (int x = 0; x < GRID_SIZE; x++) {
                // Stores cells row by row, with any nonzero cell becoming '1'. Only the first 15
                // rows and columns are read, so the source must be at least 15x15.
                builder.append(pattern[y][x] != 0 ? '1' : '0');
            }
        }
        return builder.toString();
    }

    private static int[][] decodePattern(String data) {
        int[][] pattern = new int[GRID_SIZE][GRID_SIZE];
        if (!isValidPatternString(data)) {
            return clonePattern(DEFAULT_PATTERN);
        }
        int index = 0;
        // Characters are read row by row, so index = y*15 + x; for example, character 16 becomes
        // row 1, column 1.
        for (int y = 0; y < GRID_SIZE; y++) {
            for (int x = 0; x < GRID_SIZE; x++) {
                pattern[y][x] = data.charAt(index++) == '1' ? 1 : 0;
            }
        }
        return pattern;
    }

    /**
     * Cells missing from a smaller or ragged source become 0, and anything beyond 15 is ignored. A
     * 3x3 source therefore fills only the top-left corner.
     */
    private static int[][] normalizePattern(int[][] source) {
        int[][] normalized = new int[GRID_SIZE][GRID_SIZE];
        for (int y = 0; y < GRID_SIZE; y++) {
            for (int x = 0; x < GRID_SIZE; x++) {
                if (y < source.length && x < source[y].length) {
                    normalized[y][x] = source[y][x] != 0 ? 1 : 0;
                } else {
                    normalized[y][x] = 0;
                }
            }
        }
        return normalized;
    }

    private static int[][] patternFromStrings(String... rows) {
        // Used in a static initializer, so a malformed literal makes class initialisation fail.
        if (rows.length != GRID_SIZE) {
            throw new IllegalArgumentException("Pattern must have " + GRID_SIZE + " rows");
        }
        int[][] pattern = new int[GRID_SIZE][GRID_SIZE];
        for (int y = 0; y < GRID_SIZE; y++) {
            String row = rows[y];
            if (row.length() != GRID_SIZE) {
                throw new IllegalArgumentException("Row " + y + " must have " + GRID_SIZE + " columns");
            }
            for (int x = 0; x < GRID_SIZE; x++) {
                char ch = row.charAt(x);
                pattern[y][x] = ch == '1' ? 1 : 0;
            }
        }
        return pattern;
    }

    /**
     * Copies the first 15 entries of each of the first 15 rows into new arrays.
     */
    private static int[][] clonePattern(int[][] pattern) {
        int[][] clone = new int[GRID_SIZE][GRID_SIZE];
        for (int y = 0; y < GRID_SIZE; y++) {
            System.arraycopy(pattern[y], 0, clone[y], 0, GRID_SIZE);
        }
        return clone;
    }

    private void fillRect(class_332 context, float x1, float y1, float x2, float y2, int color) {
        // The minimum is floored and the maximum ceiled, so fractional outline edges widen to
        // whole pixels. For example, a 0.25 outline around 199..201 gives 198.75..201.25, which
        // becomes 198..202. Empty or inverted-to-zero rectangles are skipped.
        int left = (int) Math.floor(Math.min(x1, x2));
        int right = (int) Math.ceil(Math.max(x1, x2));
        int top = (int) Math.floor(Math.min(y1, y2));
        int bottom = (int) Math.ceil(Math.max(y1, y2));
        if (right - left <= 0 || bottom - top <= 0) {
            return;
        }
        context.method_25294(left, top, right, bottom, color);
    }
}
