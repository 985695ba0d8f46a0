/** Stand-in for Minecraft's ClientWorld (class_638): the world as the client sees it. */
package net.minecraft;

import java.util.UUID;

public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> registryKey) {
        super(null, registryKey, null, null, true, false, 0L, 0);
    }

    public class_10599 method_66348(UUID uuid) { return method_66347(uuid); }
}
