/** Stand-in for Minecraft's SoundCategory (class_3419): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public enum class_3419 {
    field_15248, field_15250;
}
