/*
 * Lets SkyTweaksModule replace the two float results of class_638's method_8430 and method_8478
 * while its weather override is active, and otherwise returns the superclass result. Each getter
 * asks the module for a value and uses it only when it is zero or more. The class also adds two
 * public methods that pass their arguments straight to the superclass's method_8497 and
 * method_66347. The constructor exists only so the class compiles as a subclass of class_1937.
 */
package pub.aesthetic.mixin;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10599;
import net.minecraft.class_1937;
import net.minecraft.class_2791;
import net.minecraft.class_2874;
import net.minecraft.class_5269;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_638;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;

import pub.aesthetic.module.Modules;
import pub.aesthetic.module.paint.SkyTweaksModule;

@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public abstract class ClientWorldSkyTweaksMixin extends class_1937 {

    protected ClientWorldSkyTweaksMixin(class_5269 properties, class_5321<class_1937> registryRef, class_5455 registryManager, class_6880<class_2874> dimensionEntry, boolean isClient, boolean debugWorld, long biomeAccess, int maxChainedNeighborUpdates) {
        super(properties, registryRef, registryManager, dimensionEntry, isClient, debugWorld, biomeAccess, maxChainedNeighborUpdates);
    }

    @Override
    public float method_8430(float delta) {
        SkyTweaksModule module = Modules.get(SkyTweaksModule.class);
        if (module.shouldOverrideWeather()) {
            float rain = module.resolveRainIntensity();
            // A negative value means the module leaves this result alone: -1 falls through to the
            // superclass, while 0 forces the result to zero.
            if (rain >= 0f) return rain;
        }
        return super.method_8430(delta);
    }

    @Override
    public float method_8478(float delta) {
        SkyTweaksModule module = Modules.get(SkyTweaksModule.class);
        if (module.shouldOverrideWeather()) {
            float thunder = module.resolveThunderIntensity();
            // Same rule as the first getter: only a value of zero or more replaces the superclass
            // result.
            if (thunder >= 0f) return thunder;
        }
        return super.method_8478(delta);
    }

    /**
     * Public entry point that hands the chunk coordinates unchanged to the superclass's
     * method_8497.
     */
    public class_2791 method_8392(int chunkX, int chunkZ) {
        return super.method_8497(chunkX, chunkZ);
    }


    @Nullable
    public class_10599 method_66348(UUID uuid) {
        return super.method_66347(uuid);
    }
}
