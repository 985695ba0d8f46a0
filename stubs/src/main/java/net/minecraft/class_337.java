/** Stand-in for Minecraft's BossBarHud (class_337): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_337 {
    public Map<UUID, class_345> field_2060;
}
