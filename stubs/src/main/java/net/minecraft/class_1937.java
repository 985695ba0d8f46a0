/** Stand-in for Minecraft's World (class_1937): blocks, entities, time and weather as plain state that a run or a test sets. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class class_1937 implements class_4538 {
    public static final class_5321<class_1937> field_25179 = new class_5321<>(class_2960.method_60655("minecraft", "overworld"));
    public static final class_5321<class_1937> field_25180 = new class_5321<>(class_2960.method_60655("minecraft", "the_nether"));
    public static final class_5321<class_1937> field_25181 = new class_5321<>(class_2960.method_60655("minecraft", "the_end"));
    public class_5819 field_9229 = class_5819.method_43049(0L);
    public boolean field_9236;
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final Map<UUID, class_1297> entities = new HashMap<>();
    public class_5321<class_1937> registryKey;
    public long time;
    public float rainGradient;
    public float thunderGradient;

    public class_1937(class_5269 properties, class_5321<class_1937> registryKey, class_5455 registryManager, class_6880<class_2874> dimension,
            boolean isClient, boolean debugWorld, long seed, int maxChainedNeighborUpdates) {
        this.registryKey = registryKey;
        this.field_9236 = isClient;
    }

    public class_5321<class_1937> method_27983() { return registryKey; }
    public long method_8510() { return time; }
    public float method_8430(float tickProgress) { return rainGradient; }
    public float method_8478(float tickProgress) { return thunderGradient; }
    /**
     * Builds a new class_2818 on every call, while the game's world returns the chunk it has
     * loaded.
     */
    public class_2818 method_8497(int chunkX, int chunkZ) { return new class_2818(); }
    public class_1297 method_66347(UUID uuid) { return entities.get(uuid); }

    @Override
    public class_2791 method_8392(int chunkX, int chunkZ) { return method_8497(chunkX, chunkZ); }

    @Override
    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2680.AIR); }
}
