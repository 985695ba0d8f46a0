/*
 * Answers gamma reads from an override once setGamma has run, and from the stored option before
 * that. It writes to the option only in restoreOriginalGamma. Each flag is raised only for the one
 * option call it guards and lowered in a finally, so an exception cannot leave the mixin's
 * redirect switched off.
 */
package pub.aesthetic.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_7172;

/**
 * Holds the gamma the game sees. MixinSimpleOption answers every read of the gamma option with
 * getGamma and turns every write into setGamma, so an override never reaches the stored option.
 * Until something sets one, getGamma is the option's own value. The two flags let this class read and
 * write the stored option itself without being redirected to itself.
 */
@Environment(EnvType.CLIENT)
public final class GammaManager {
    /**
     * The game's default brightness, used while the game's options are not there.
     */
    private static final double DEFAULT_GAMMA = 0.5;

    private static boolean overridden;
    /**
     * Read only while overridden is true, so this initial value is never returned.
     */
    private static double gamma = DEFAULT_GAMMA;
    private static boolean gettingOriginalGamma;
    private static boolean settingGamma;

    private GammaManager() {
    }

    public static double getGamma() {
        return overridden ? gamma : getOriginalGamma();
    }

    public static void setGamma(double value) {
        // Taken as given, with no clamping, and never written to the options.
        gamma = value;
        overridden = true;
    }

    /**
     * The value stored in the game's options, past the override.
     */
    public static double getOriginalGamma() {
        class_7172<Double> option = gammaOption();
        if (option == null) {
            return DEFAULT_GAMMA;
        }
        gettingOriginalGamma = true;
        try {
            // A value that isn't a Number gives the default.
            return option.method_41753() instanceof Number value ? value.doubleValue() : DEFAULT_GAMMA;
        } finally {
            gettingOriginalGamma = false;
        }
    }

    /**
     * Writes the value into the game's options and drops the override, so reads return the option
     * again.
     */
    public static void restoreOriginalGamma(double value) {
        // Cleared before the options check, so without options the override still ends and reads
        // fall back to DEFAULT_GAMMA.
        overridden = false;
        class_7172<Double> option = gammaOption();
        if (option == null) {
            return;
        }
        settingGamma = true;
        try {
            option.method_41748(value);
        } finally {
            settingGamma = false;
        }
    }

    public static boolean isGettingOriginalGamma() {
        return gettingOriginalGamma;
    }

    public static boolean isSettingGamma() {
        return settingGamma;
    }

    private static class_7172<Double> gammaOption() {
        class_310 client = class_310.method_1551();
        // Null whenever the client or its options are not there yet, which the callers turn into
        // the default or a no-op.
        return client == null || client.field_1690 == null ? null : client.field_1690.method_42473();
    }
}
