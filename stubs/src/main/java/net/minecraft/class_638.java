/** Stand-in for Minecraft's ClientWorld (class_638): the world as the client sees it. */
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> registryKey) {
        super(null, registryKey, null, null, true, false, 0L, 0);
    }

    /** Stand-in for ClientWorld.Properties: only the mod's mixin target. */
    public static class class_5271 {
    }
}
