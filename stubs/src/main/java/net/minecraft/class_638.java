/** Stand-in for Minecraft's ClientWorld (class_638): the world as the client sees it. */
package net.minecraft;

import java.util.UUID;

public class class_638 extends class_1937 {
    /**
     * Fixed here; Minecraft's sky colour follows biome, time and weather.
     */
    public int skyColor = 0xFF78A7FF;

    public class_638(class_5321<class_1937> registryKey) {
        super(null, registryKey, null, null, true, false, 0L, 0);
    }

    public class_10599 method_66348(UUID uuid) { return method_66347(uuid); }

    /** The colour of the sky seen from a place. */
    public int method_23777(class_243 cameraPos, float tickProgress) { return skyColor; }

    /** Stand-in for ClientWorld.Properties: the world's time of day as the client keeps it. */
    public static class class_5271 {
        public long timeOfDay;

        public long method_217() { return timeOfDay; }
    }
}
