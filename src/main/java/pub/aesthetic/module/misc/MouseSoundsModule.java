/*
 * Plays a randomly chosen keyboard click sample, shaped by three settings: a pack picked by
 * display name, a volume and an amplify count. playMouseSound is the entry point. It returns early
 * while the module is disabled, maps the chosen display name to a pack folder id and passes that
 * id to playSound. playSound builds the sound id, derives a loudness from the volume setting and
 * two game category volumes, then starts the same sound once per amplify layer.
 * shouldPlayMouseButtons only reports the enabled state to callers that gate on it.
 */
package pub.aesthetic.module.misc;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_5819;

import org.lwjgl.glfw.GLFW;

import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.setting.ComboSetting;
import pub.aesthetic.module.setting.SliderSetting;

@Environment(EnvType.CLIENT)
public final class MouseSoundsModule extends pub.aesthetic.module.Module {
  /**
   * The default must be one of the listed names, and each listed name has a matching case in
   * getPackId.
   */
  private final ComboSetting mousePack =
      addSetting(
          new ComboSetting(
              "Mouse Pack",
              List.of(
                  "Cherry MX Black (ABS)",
                  "Cherry MX Black (PBT)",
                  "Cherry MX Blue (ABS)",
                  "Cherry MX Blue (ABS 2)",
                  "Cherry MX Brown (ABS)",
                  "Cherry MX Brown (PBT)",
                  "Cherry MX Red (ABS)"),
              "Cherry MX Blue (ABS 2)"));
  private final SliderSetting volume = addSetting(new SliderSetting("Volume", 0.0, 1.0, 1.0, 0.1));
  /**
   * Ranges from 1 to 3 in whole steps, and playSound uses it as the number of identical sounds
   * started together.
   */
  private final SliderSetting amplify =
      addSetting(new SliderSetting("Amplify", 1.0, 3.0, 1.0, 1.0));

  public MouseSoundsModule() {
    super(
        "Mouse Sounds",
        "baltikavisuals:icons/module/keysounds",
        "Plays sounds when pressing mouse buttons.",
        ModuleCategory.MISC,
        new KeyBinding(GLFW.GLFW_KEY_UNKNOWN));
  }

  public void playMouseSound() {
    if (!isEnabled()) return;
    String pack = getPackId(mousePack.getValue());
    playSound(pack);
  }

  public boolean shouldPlayMouseButtons() {
    return isEnabled();
  }

  private String getPackId(String displayName) {
    return switch (displayName) {
      case "Cherry MX Black (ABS)" -> "cherrymx_black_abs";
      case "Cherry MX Black (PBT)" -> "cherrymx_black_pbt";
      case "Cherry MX Blue (ABS)" -> "cherrymx_blue_abs";
      case "Cherry MX Blue (ABS 2)" -> "cherrymx_blue_abs_2";
      case "Cherry MX Brown (ABS)" -> "cherrymx_brown_abs";
      case "Cherry MX Brown (PBT)" -> "cherrymx_brown_pbt";
      case "Cherry MX Red (ABS)" -> "cherrymx_red_abs";
      // Any name outside the listed options falls back to the Black PBT pack instead of failing.
      default -> "cherrymx_black_pbt";
    };
  }

  private void playSound(String pack) {
    class_310 mc = class_310.method_1551();
    if (mc == null || mc.method_1483() == null) return;

    // nextInt excludes its upper bound, so samples run from 1 to 40, zero-padded to two digits: 7
    // becomes key_07 and 23 stays key_23.
    int n = ThreadLocalRandom.current().nextInt(1, 41);
    String nn = (n < 10) ? "0" + n : Integer.toString(n);
    class_2960 id = class_2960.method_60655("creamykeys", "keyboards." + pack + ".key_" + nn);

    float master = mc.field_1690.method_71978(class_3419.field_15250);
    float players = mc.field_1690.method_71978(class_3419.field_15248);
    float vol = volume.getValue().floatValue();

    // Scale by the players volume, clamp to [0, 1], then cap at the master volume
    float base = Math.max(0f, Math.min(1f, vol * players));
    // For example, a volume of 1.0 with players at 0.8 gives 0.8, and a master of 0.5 then lowers
    // it to 0.5.
    base = Math.min(base, master);

    // Math.max guarantees at least one sound, even if the slider value reads below 1.
    int layers = Math.max(1, amplify.getValue().intValue());
    for (int i = 0; i < layers; i++) {
      class_1109 sound =
          new class_1109(
              id,
              class_3419.field_15250,
              base,
              1.0f,
              class_5819.method_43047(),
              false,
              0,
              class_1113.class_1114.field_5478,
              0.0,
              0.0,
              0.0,
              true);
      // Each pass plays a fresh sound instance, so the layers overlap.
      mc.method_1483().method_4873(sound);
    }
  }
}
