/** Stand-in for Minecraft's BossBarHud (class_337): the boss bars shown, by id. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_337 {
    public final Map<UUID, class_345> field_2060 = new LinkedHashMap<>();
}
