/** Stand-in for Minecraft's MinecraftClient (class_310): the game client as plain fields that a run or a test sets. */
package net.minecraft;

public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public class_315 field_1690 = new class_315();
    public class_1297 field_1692;
    public class_329 field_1705 = new class_329();
    public class_746 field_1724;
    public class_312 field_1729 = new class_312.Mixed(this);
    public class_437 field_1755;
    public class_636 field_1761 = new class_636();
    public class_239 field_1765;
    public class_761 field_1769 = new class_761();
    public class_757 field_1773 = new class_757();
    public class_309 field_1774 = new class_309();
    public class_327 field_1772 = new class_327();

    public class_1041 window;
    public class_1144 soundManager = new class_1144();
    public class_276 framebuffer;
    public class_898 entityRenderDispatcher = new class_898();
    public class_4599 bufferBuilders = new class_4599();
    public class_340 debugHud = new class_340();
    /**
     * Tick progress is fixed at 1, where Minecraft's counter gives the fraction of the current
     * tick.
     */
    public class_9779 renderTickCounter = ignoreFreeze -> 1.0F;
    public class_634 networkHandler;
    public class_642 currentServerEntry;
    public boolean paused;
    public boolean singleplayer;
    public boolean windowFocused = true;
    public int currentFps;

    public class_310(class_1041 window) {
        this.window = window;
        this.framebuffer = new class_6367("Main", window == null ? 0 : window.method_4489(), window == null ? 0 : window.method_4506(), true);
        instance = this;
    }

    public static class_310 method_1551() { return instance; }

    public class_1041 method_22683() { return window; }
    public class_1144 method_1483() { return soundManager; }
    public class_276 method_1522() { return framebuffer; }
    public class_898 method_1561() { return entityRenderDispatcher; }
    public class_340 method_53526() { return debugHud; }
    public class_9779 method_61966() { return renderTickCounter; }
    public class_634 method_1562() { return networkHandler; }
    public class_642 method_1558() { return currentServerEntry; }
    /**
     * Always the player here, where Minecraft returns its own camera entity, which differs while
     * spectating.
     */
    public class_1297 method_1560() { return field_1724; }
    public boolean method_1493() { return paused; }
    public boolean method_1542() { return singleplayer; }
    public boolean method_1569() { return windowFocused; }
    public int method_47599() { return currentFps; }
    public class_4599 method_22940() { return bufferBuilders; }

    /** Whether an entity is drawn with the glowing outline. */
    public boolean method_27022(class_1297 entity) { return entity.glowing; }

    /** setScreen: a screen frees the cursor; closing the last one locks it again, as in play. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen == null) {
            field_1729.method_1612();
        } else {
            field_1729.method_1610();
        }
    }

    /** The game's input handling each tick; the mod hooks its start. */
    public void method_1508() {}

    /** The game's tick; the mod hooks its end. */
    public void method_1574() {}

    /** Leaves the world: the player and the world are gone. */
    public void method_18096(class_437 screen, boolean transferring) {
        field_1724 = null;
        field_1687 = null;
        method_1507(screen);
    }
}
