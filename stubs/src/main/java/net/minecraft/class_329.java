/** Stand-in for Minecraft's InGameHud (class_329): holds the chat and the boss bars; the mod's bossBarHud accessor is applied here and its crosshair and HUD render hooks and its title hook (Auto GG) run, as the game's mixins would. */
package net.minecraft;

import net.fabricmc.loader.launch.AppliedMixins;
import pub.aesthetic.mixin.InGameHudAccessor;
import pub.aesthetic.mixin.InGameHudAutoGGMixin;
import pub.aesthetic.mixin.InGameHudCrosshairMixin;
import pub.aesthetic.mixin.InGameHudPotionBarMixin;
import pub.aesthetic.mixin.InGameHudRenderMixin;

public class class_329 implements InGameHudAccessor {
    private static final InGameHudCrosshairMixin CROSSHAIR = new InGameHudCrosshairMixin() { };
    private static final InGameHudPotionBarMixin POTION_BAR = new InGameHudPotionBarMixin();
    private static final InGameHudRenderMixin RENDER = new InGameHudRenderMixin();
    /** Per HUD, as in the game, where the hook's state (the match "gg" was sent in) lives in the HUD itself. */
    private final InGameHudAutoGGMixin autoGG = new InGameHudAutoGGMixin() { };
    public class_337 field_2030 = new class_337();
    private final class_338 chatHud = new class_338();

    public class_2561 title;

    public class_338 method_1743() { return chatHud; }

    /** Shows a title in the middle of the screen; the mod's title hook reads it first. */
    public void method_34004(class_2561 title) {
        AppliedMixins.inject(InGameHudAutoGGMixin.class, autoGG, "aesthetic$readTitle", "setTitle", title);
        // Only stores the title, where Minecraft's setTitle also restarts the timer that keeps it
        // on screen.
        this.title = title;
    }

    /** Draws a full-screen overlay texture (pumpkin blur, powder snow...). */
    public void method_31977(class_332 context, class_2960 texture, float opacity) {}

    /** Draws the scoreboard sidebar of one objective. */
    public void method_1757(class_332 context, class_266 objective) {}

    /** Draws the crosshair (the game's own sprite is not drawn here); the mod's crosshair hook runs first and may draw its own instead. */
    public void method_1736(class_332 context, class_9779 tickCounter) {
        AppliedMixins.inject(InGameHudCrosshairMixin.class, CROSSHAIR, "aesthetic$renderCustomCrosshair", "renderCrosshair", context, tickCounter);
    }

    /** Draws the HUD (here only the crosshair); at its end the mod's hooks run, the overlay queue's (lowest priority) first. */
    public void method_1753(class_332 context, class_9779 tickCounter) {
        method_1736(context, tickCounter);
        AppliedMixins.inject(InGameHudPotionBarMixin.class, POTION_BAR, "aesthetic$renderOverlays", "render", context, tickCounter);
        AppliedMixins.inject(InGameHudRenderMixin.class, RENDER, "aesthetic$publishRender", "render", context, tickCounter);
    }

    @Override
    public class_337 aesthetic$getBossBarHud() {
        return field_2030;
    }
}
