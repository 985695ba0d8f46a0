package pub.aesthetic.module.misc;

import java.lang.ref.WeakReference;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_638;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.InputSetting;

@Environment(EnvType.CLIENT)
public final class AutoGGModule extends pub.aesthetic.module.Module {
  /** Words of the titles servers show when a match ends, matched in the lowercased title. */
  private static final String[] MATCH_END_WORDS = {"victory", "game over", "winner", "победа", "победил", "игра окончена"};

  private final InputSetting message = addSetting(new InputSetting("Message", "gg", value -> !value.isBlank()));
  /** The world of the match the message was last sent in; a match is over once per world. */
  private WeakReference<class_638> sentIn = new WeakReference<>(null);

  /**
   * Only module metadata is passed to the superclass; the message is its one setting.
   */
  public AutoGGModule() {
    super(
        "Auto GG",
        "baltikavisuals:icons/module/auto_gg",
        "Sends a customizable sportsmanship message when matches conclude.",
        ModuleCategory.MISC,
        new KeyBinding());
  }

  /**
   * A title that tells of a match's end sends the message to the chat, once: further end titles in
   * the same world (the same match) send nothing.
   */
  public void onTitle(class_2561 title) {
    class_310 client = class_310.method_1551();
    if (!isEnabled() || title == null || client.field_1724 == null || client.field_1687 == sentIn.get()) {
      return;
    }
    String text = title.getString().toLowerCase(Locale.ROOT);
    for (String word : MATCH_END_WORDS) {
      if (text.contains(word)) {
        sentIn = new WeakReference<>(client.field_1687);
        client.field_1724.field_3944.method_45729(message.getValue());
        return;
      }
    }
  }
}
