/** Stand-in for Minecraft's InGameHud (class_329): holds the chat and the boss bars; the mod's bossBarHud accessor is applied here as the game's mixin would. */
package net.minecraft;

import pub.aesthetic.mixin.InGameHudAccessor;

public class class_329 implements InGameHudAccessor {
    public class_337 field_2030 = new class_337();
    private final class_338 chatHud = new class_338();

    public class_2561 title;

    public class_338 method_1743() { return chatHud; }

    /** Shows a title in the middle of the screen. */
    public void method_34004(class_2561 title) { this.title = title; }

    /** Draws a full-screen overlay texture (pumpkin blur, powder snow...). */
    public void method_31977(class_332 context, class_2960 texture, float opacity) {}

    /** Draws the scoreboard sidebar of one objective. */
    public void method_1757(class_332 context, class_266 objective) {}

    /** Draws the crosshair; the mod hooks its start. */
    public void method_1736(class_332 context, class_9779 tickCounter) {}

    /** Draws the HUD; the mod hooks its end. */
    public void method_1753(class_332 context, class_9779 tickCounter) {}

    @Override
    public class_337 aesthetic$getBossBarHud() {
        return field_2030;
    }
}
