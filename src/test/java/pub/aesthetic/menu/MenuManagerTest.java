/*
 * Drives the in-process game through its text commands to check the click menu as a user meets it.
 * Keys open and close the menu, and the drawn frame lists every category and module. Clicks and
 * mouse moves change settings, popups bind keys and pick colours, and the scale and fade settings
 * change what is drawn. Each frame is text with one draw per line: at() finds the last text draw
 * of a string and click() moves just inside it. Game and modules are static across tests, so each
 * test resets what it touches and the after-each hook closes the menu.
 */
package pub.aesthetic.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.launch.StartExample;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import pub.aesthetic.config.ConfigManager;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.Module;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.ModuleRegistry;
import pub.aesthetic.module.Modules;
import pub.aesthetic.module.bind.BindingMode;
import pub.aesthetic.module.client.CrosshairModule;
import pub.aesthetic.module.client.MenuSettingsModule;
import pub.aesthetic.module.movement.SnapTapModule;
import pub.aesthetic.module.paint.ParticlesModule;
import pub.aesthetic.module.paint.SkyTweaksModule;
import pub.aesthetic.module.setting.ColorSetting;
import pub.aesthetic.module.setting.Setting;

/** What the menu does, each case from the start; animations are off unless a test turns one on. */
class MenuManagerTest {
    /**
     * Groups are x, y, the first two hex digits of the colour (read as alpha by the fade test) and
     * the drawn string; the other six hex digits are skipped.
     */
    private static final Pattern TEXT = Pattern.compile("text (-?\\d+),(-?\\d+) #(\\w{2})\\w{6} (.*)");
    private StartExample game;
    private MenuSettingsModule menu;

    @BeforeEach
    void start() throws Exception {
        game = new StartExample();
        game.start();
        menu = MenuSettingsModule.getInstanceIfAvailable();
        // With animations off, each frame draws the menu at its final place and opacity; text
        // taken mid-animation would sit elsewhere and clicks would miss.
        animations(false, false, false);
    }

    @AfterEach
    void closeMenu() {
        // The menu is closed so the next test's right_shift opens it rather than closing it.
        MenuManager.setMenuOpen(false);
        // All three animations are switched back on and the scale reset, so later tests do not
        // inherit this test's values.
        animations(true, true, true);
        menu.getSetting("Menu Scale").reset();
    }

    @Test
    void theMenuKeyOpensAndClosesTheMenuAndAHoldKeyShowsItWhileHeld() {
        // The window handle lets the test read the real GLFW cursor mode.
        long window = game.client().method_22683().method_4490();
        game.run("key right_shift");
        assertTrue(MenuManager.isMenuOpen());
        // Closing the chat would lock the cursor again; the open menu refuses the lock.
        game.run("screen chat");
        game.run("screen none");
        // The cursor stays free after the chat screen closes.
        assertEquals(GLFW.GLFW_CURSOR_NORMAL, GLFW.glfwGetInputMode(window, GLFW.GLFW_CURSOR));
        game.run("key right_shift");
        assertFalse(MenuManager.isMenuOpen());
        // Closing the menu hands the cursor lock back.
        assertEquals(GLFW.GLFW_CURSOR_DISABLED, GLFW.glfwGetInputMode(window, GLFW.GLFW_CURSOR));
        game.run("key right_shift");
        // Escape closes a menu that the key opened, too.
        game.run("key escape");
        assertFalse(MenuManager.isMenuOpen());

        KeyBinding key = menu.getKeyBinding();
        // In HOLD mode the menu is open only while M is down. The finally restores the default key
        // and mode for later tests.
        key.setKeyCode(GLFW.GLFW_KEY_M);
        key.setMode(BindingMode.HOLD);
        try {
            game.run("key m press");
            assertTrue(MenuManager.isMenuOpen());
            game.run("key m release");
            assertFalse(MenuManager.isMenuOpen());
        } finally {
            key.resetToDefault();
        }
    }

    @Test
    void anOpenMenuListsEveryCategorysModulesAndAClickTogglesOneInTheActiveConfig() throws Exception {
        // The open call's output and the next frame are searched together.
        String frame = game.run("key right_shift") + game.run("frame");
        for (ModuleCategory category : ModuleCategory.values()) {
            // A category's name is drawn with only its first letter in upper case, so COMBAT
            // appears as "Combat".
            String name = category.name().charAt(0) + category.name().substring(1).toLowerCase(Locale.ROOT);
            // The leading space and trailing newline make this match a whole drawn string at the
            // end of a draw line.
            assertTrue(frame.contains(" " + name + "\n"), name);
            for (Module module : ModuleRegistry.getByCategory(category)) {
                assertTrue(frame.contains(" " + module.getName() + "\n"), module.getName());
            }
        }
        Module snapTap = Modules.get(SnapTapModule.class);
        // Turning it off first means the click must turn it on, whatever state it was saved in.
        snapTap.setEnabled(false);
        click(frame, "Snap Tap", 0, "left");
        assertTrue(snapTap.isEnabled());
        // exportActiveConfig gives Base64 of JSON with the active config under data.modules, so
        // this shows the toggle reached the config at once.
        String saved = new String(Base64.getDecoder().decode(ConfigManager.getInstance().exportActiveConfig()), StandardCharsets.UTF_8);
        assertTrue(JsonParser.parseString(saved).getAsJsonObject().getAsJsonObject("data").getAsJsonObject("modules")
                .getAsJsonObject("Snap Tap").get("enabled").getAsBoolean());
        click(frame, "Snap Tap", 0, "left");
        assertFalse(snapTap.isEnabled());
    }

    @Test
    void settingWidgetsChangeASwitchASliderAComboAndASelectableOption() {
        SkyTweaksModule sky = Modules.get(SkyTweaksModule.class);
        ParticlesModule particles = Modules.get(ParticlesModule.class);
        // Both modules' settings start from their defaults, so the clicks below have known
        // results.
        List.of(sky, particles).forEach(module -> module.getSettings().forEach(Setting::reset));
        String frame = game.run("key right_shift") + game.run("frame");
        // A right click expands a module's settings, which moves the rows, so a new frame is
        // taken.
        click(frame, "Sky Tweaks", 0, "right");
        frame = game.run("frame");
        // A left click flips a switch. The click on Weather below must leave it at Clear, as
        // asserted later.
        click(frame, "Override Time", 0, "left");
        click(frame, "Weather", 0, "left");
        // The middle of the track is the middle of the row: from 8 left of the name to 6 left of
        // the panel's right edge, which is 10 right of its "-" (7 wide).
        int[] name = at(frame, "Time Of Day");
        int[] minus = at(frame, "-");
        // These are framebuffer pixels. For example, name at x 100 and "-" at x 300 give
        // (100-8+300+7+10-4)/2 = 202. The y is 12 below the name's text position.
        game.run("move " + (name[0] - 8 + minus[0] + 7 + 10 - 4) / 2 + " " + (name[1] + 12));
        game.run("click left");
        double time = (Double) sky.getSetting("Time Of Day").getValue();
        // The value must lie within 600 of 12000 and sit on a multiple of 100, which allows for
        // pixel rounding along the track.
        assertTrue(Math.abs(time - 12000) <= 600 && time % 100 == 0, "time " + time);
        // The slider's value is drawn with no decimals.
        assertTrue(game.run("frame").contains(String.format(Locale.ROOT, " %.0f\n", time)));
        assertEquals(true, sky.getSetting("Override Time").getValue());
        assertEquals("Clear", sky.getSetting("Weather").getValue());
        // Collapsing Sky Tweaks restores the layout before Particles is expanded.
        click(frame, "Sky Tweaks", 0, "right");

        // Particles' settings run past the bottom of the panel: the panel scrolls down to them.
        frame = game.run("frame");
        click(frame, "Particles", 0, "right");
        // Scrolling down by 10 brings Dollar into view, and scrolling up by 10 later undoes it.
        game.run("scroll -10");
        click(game.run("frame"), "Dollar", 0, "left");
        // Textures allows many choices: Dollar joins the four that the reset left selected.
        assertEquals(Set.of("Triangle", "Cross", "Snow", "Star", "Dollar"), particles.getSetting("Textures").getValue());
        game.run("scroll 10");
        click(game.run("frame"), "Particles", 0, "right");
        List.of(sky, particles).forEach(module -> module.getSettings().forEach(Setting::reset));
    }

    @Test
    void theColourPickerSetsAColourAndTheCrosshairEditorAppliesAPaintedPattern() {
        Setting<?> theme = menu.getSetting("Theme Color");
        CrosshairModule crosshair = Modules.get(CrosshairModule.class);
        // The crosshair settings are reset so the pattern starts with no painted cell.
        crosshair.getSettings().forEach(Setting::reset);
        String frame = game.run("key right_shift") + game.run("frame");
        click(frame, "Menu Settings", 0, "right");
        click(game.run("frame"), "Theme Color", 0, "left");
        // The picker's title is the last "Theme Color" drawn; its square starts 24 below the popup's
        // top and its hue and alpha bars follow at 156 and 176 from its left.
        int[] title = at(game.run("frame"), "Theme Color");
        // The popup's corner is 10 left of and 7 above its title.
        int popupX = title[0] - 10;
        int popupY = title[1] - 7;
        // One click at 35,35 into the square sets saturation and brightness, expected below as
        // 0.25 and 0.75.
        game.run("move " + (popupX + 10 + 35) + " " + (popupY + 24 + 35));
        game.run("click");
        // 163 is 7 into the hue bar that starts at 156; this point gives a hue near 180.
        game.run("move " + (popupX + 163) + " " + (popupY + 24 + 70));
        game.run("click");
        // 182 is 6 into the alpha bar at 176; this point gives alpha 0.5.
        game.run("move " + (popupX + 182) + " " + (popupY + 24 + 70));
        game.run("click");
        ColorSetting.ColorValue color = (ColorSetting.ColorValue) theme.getValue();
        // Saturation, brightness and alpha are rounded to 0.05 and hue to 10, so pixel rounding
        // cannot fail the check.
        assertEquals(List.of(0.25f, 0.75f, 180f, 0.5f), List.of(round(color.saturation()), round(color.brightness()),
                (float) Math.round(color.hue() / 10) * 10, round(color.alpha())));
        // A click at 2,2, outside the popup, closes it.
        game.run("move 2 2");
        game.run("click");
        click(game.run("frame"), "Menu Settings", 0, "right");
        theme.reset();

        click(game.run("frame"), "Crosshair", 0, "right");
        game.run("scroll -10");
        // The click lands 40 right of the label's text position rather than on the text.
        click(game.run("frame"), "Open Editor", 40, "left");
        // A cell of the grid, which ends 24 above the editor's buttons.
        int[] clear = at(game.run("frame"), "Clear");
        game.run("move " + clear[0] + " " + (clear[1] - 150));
        game.run("click");
        // Painting marks the cell only inside the editor; the module's pattern gains no 1 until
        // Apply.
        assertEquals(-1, crosshair.getPatternData().indexOf('1'));
        click(game.run("frame"), "Apply", 0, "left");
        // After Apply, exactly one cell of the pattern is set.
        assertEquals(1, crosshair.getPatternData().chars().filter(cell -> cell == '1').count());
        click(game.run("frame"), "Crosshair", 0, "right");
        crosshair.getSettings().forEach(Setting::reset);
    }

    @Test
    void theBindPopupBindsTheNextKeyAndEscapeCancels() {
        Module snapTap = Modules.get(SnapTapModule.class);
        snapTap.setEnabled(false);
        String frame = game.run("key right_shift") + game.run("frame");
        // A middle click on a module opens its bind popup, titled "Bind Snap Tap".
        click(frame, "Snap Tap", 0, "middle");
        assertTrue(game.run("frame").contains(" Bind Snap Tap\n"));
        // K, the next key pressed, becomes the bind, and the menu stays open.
        game.run("key k");
        assertTrue(MenuManager.isMenuOpen());
        assertEquals(GLFW.GLFW_KEY_K, snapTap.getKeyBinding().getKeyCode());
        click(frame, "Snap Tap", 0, "middle");
        // Escape inside the popup cancels only the popup: the menu stays open and K stays bound.
        game.run("key escape");
        assertTrue(MenuManager.isMenuOpen());
        assertFalse(game.run("frame").contains(" Bind Snap Tap\n"));
        // The second escape closes the menu. After that, K toggles the module on and then off.
        game.run("key escape");
        game.run("key k");
        assertTrue(snapTap.isEnabled());
        game.run("key k");
        assertFalse(snapTap.isEnabled());
        // Snap Tap's key goes back to its default for later tests.
        snapTap.getKeyBinding().resetToDefault();
    }

    @Test
    @SuppressWarnings("unchecked")
    void theMenuScaleAndTheFadeSwitchChangeWhatTheMenuDraws() throws Exception {
        // The Combat header's position at full scale; the menu is then closed so the new scale
        // applies when it reopens.
        int[] full = at(game.run("key right_shift") + game.run("frame"), "Combat");
        game.run("key right_shift");
        ((Setting<Double>) menu.getSetting("Menu Scale")).setValue(0.5);
        int[] half = at(game.run("key right_shift") + game.run("frame"), "Combat");
        // At half scale the header is drawn higher, with a smaller y.
        assertTrue(half[1] < full[1], "header at " + half[1] + " rather than " + full[1]);

        game.run("key right_shift");
        // Only fade is on, so the header's alpha is the only thing animating.
        animations(true, false, false);
        game.run("key right_shift");
        Thread.sleep(150);
        Matcher combat = TEXT.matcher(game.run("frame"));
        int alpha = -1;
        while (combat.find()) {
            // The loop keeps the alpha of the last Combat draw in the frame.
            alpha = combat.group(4).equals("Combat") ? Integer.parseInt(combat.group(3), 16) : alpha;
        }
        // The alpha must lie strictly between 0 and 255, which shows the header was caught
        // mid-fade.
        assertTrue(alpha > 0 && alpha < 0xFF, "alpha " + alpha);
    }

    @SuppressWarnings("unchecked")
    private void animations(boolean fade, boolean scale, boolean cascade) {
        ((Setting<Boolean>) menu.getSetting("Fade Animation")).setValue(fade);
        ((Setting<Boolean>) menu.getSetting("Scale Animation")).setValue(scale);
        ((Setting<Boolean>) menu.getSetting("Cascade Animation")).setValue(cascade);
    }

    /** Where the last text with this string was drawn, in framebuffer pixels (twice the GUI units). */
    private static int[] at(String frame, String text) {
        // Each match overwrites the one before, so the last draw wins, as when a popup title
        // covers its row. The result is null when the string is never drawn.
        int[] point = null;
        for (String line : frame.split("\n")) {
            Matcher matcher = TEXT.matcher(line);
            if (matcher.matches() && matcher.group(4).equals(text)) {
                // GUI coordinates are doubled to framebuffer pixels, which is what "move" expects.
                point = new int[] {Integer.parseInt(matcher.group(1)) * 2, Integer.parseInt(matcher.group(2)) * 2};
            }
        }
        return point;
    }

    private void click(String frame, String text, int dx, String button) {
        int[] point = at(frame, text);
        // Adding 4 on both axes lands inside the text rather than on its corner; dx then shifts
        // further right.
        game.run("move " + (point[0] + 4 + dx) + " " + (point[1] + 4));
        game.run("click " + button);
    }

    private static float round(float value) {
        // Rounds to the nearest 0.05: 0.2487 times 20 is 4.974, which rounds to 5 and gives 0.25.
        return Math.round(value * 20) / 20f;
    }
}
