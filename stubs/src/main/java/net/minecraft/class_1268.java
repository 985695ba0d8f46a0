/** Stand-in for Minecraft's Hand (class_1268): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public enum class_1268 {
    field_5808,
    field_5810;
}
