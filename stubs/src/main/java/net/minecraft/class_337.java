/** Stand-in for Minecraft's BossBarHud (class_337): the boss bars shown, by id; the mod's bossBars accessor is applied here as the game's mixin would. */
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import pub.aesthetic.mixin.BossBarHudAccessor;

public class class_337 implements BossBarHudAccessor {
    public final Map<UUID, class_345> field_2060 = new LinkedHashMap<>();

    @Override
    public Map<UUID, class_345> aesthetic$getBossBars() {
        return field_2060;
    }
}
