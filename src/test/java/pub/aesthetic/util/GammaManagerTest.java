/*
 * Checks GammaManager against a client whose gamma option notes, on every read and write, whether
 * GammaManager's getting and setting flags are raised. A gamma set through setGamma is read back
 * while the option keeps 0.3, and restoring writes the original through the option's setter, over
 * a later outside write.
 */
package pub.aesthetic.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_7172;

import org.junit.jupiter.api.Test;

class GammaManagerTest {

    @Test
    void anOverrideIsReadBackAndRestoringWritesTheOriginalOptionPastTheMixin() {
        // The flags the option mixin reads are up exactly while GammaManager reads or writes the option.
        boolean[] flags = new boolean[2];
        class_7172<Double> gamma = new class_7172<>(class_2561.method_43471("options.gamma"), 0.3) {
            @Override
            public Object method_41753() {
                flags[0] = GammaManager.isGettingOriginalGamma();
                return super.method_41753();
            }

            @Override
            public void method_41748(Object value) {
                flags[1] = GammaManager.isSettingGamma();
                super.method_41748(value);
            }
        };
        new class_310(null).field_1690 = new class_315() {
            @Override
            public class_7172<Double> method_42473() {
                return gamma;
            }
        };

        double original = GammaManager.getOriginalGamma();
        assertTrue(flags[0]);
        GammaManager.setGamma(15.0);
        assertEquals(15.0, GammaManager.getGamma());
        assertEquals(0.3, gamma.method_41753());
        // Written while GammaManager is idle, so flags[1] drops to false, and the assertion after
        // the restore proves that the restore itself wrote with isSettingGamma raised.
        gamma.method_41748(0.9);
        GammaManager.restoreOriginalGamma(original);
        assertTrue(flags[1]);
        assertFalse(GammaManager.isSettingGamma() || GammaManager.isGettingOriginalGamma());
        // Both reads give 0.3, not 0.9 or 15.0: the restore wrote the original over the outside
        // write, and the override no longer applies.
        assertEquals(0.3, gamma.method_41753());
        assertEquals(0.3, GammaManager.getGamma());
    }
}
