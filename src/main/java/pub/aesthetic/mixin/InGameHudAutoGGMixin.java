/*
 * Sends "gg" once per world when a shown title contains a match-end word. The hook reads every
 * title set on the HUD, lowercases it and scans a fixed word list. It remembers the world it last
 * sent in through a weak reference, so that world can still be garbage-collected after the player
 * leaves.
 */
package pub.aesthetic.mixin;

import java.lang.ref.WeakReference;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.misc.AutoGGModule;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class InGameHudAutoGGMixin {

    /** Words of the titles servers show when a match ends, matched in the lowercased title. */
    @Unique
    private static final String[] aesthetic$MATCH_END_WORDS = {"victory", "game over", "winner", "победа", "победил", "игра окончена"};

    /** The world of the match "gg" was last sent in; a match is over once per world. */
    @Unique
    private WeakReference<class_638> aesthetic$sentIn = new WeakReference<>(null);

    /**
     * Servers announce the end of a match with a title. While Auto GG is on, a title that tells of a
     * match's end sends "gg" to the chat, once: further end titles in the same world (the same match)
     * send nothing.
     */
    @Inject(method = "setTitle", at = @At("HEAD"))
    private void aesthetic$readTitle(class_2561 title, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // When there is no world, field_1687 is null and so is the empty reference, so the
        // equality check returns early and nothing is sent. Once the remembered world is
        // collected, get() returns null and the new world compares unequal.
        if (!Modules.get(AutoGGModule.class).isEnabled() || title == null || client.field_1724 == null
                || client.field_1687 == aesthetic$sentIn.get()) {
            return;
        }
        // Lowercasing with Locale.ROOT keeps the match independent of the system language. For
        // example, "VICTORY!" becomes "victory!", which contains "victory".
        String text = title.getString().toLowerCase(Locale.ROOT);
        for (String word : aesthetic$MATCH_END_WORDS) {
            if (text.contains(word)) {
                // The world is recorded before the message goes out, so any later end title in the
                // same world stops at the guard above.
                aesthetic$sentIn = new WeakReference<>(client.field_1687);
                client.field_1724.field_3944.method_45729("gg");
                return;
            }
        }
    }
}
