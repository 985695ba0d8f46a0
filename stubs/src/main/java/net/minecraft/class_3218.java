/** Stand-in for Minecraft's ServerWorld (class_3218): the world as the server runs it. */
package net.minecraft;

public class class_3218 extends class_1937 {
    public class_3218(class_5321<class_1937> registryKey) {
        super(null, registryKey, null, null, false, false, 0L, 0);
    }
}
