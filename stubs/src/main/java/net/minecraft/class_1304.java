/** Stand-in for Minecraft's EquipmentSlot (class_1304): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public enum class_1304 {
    field_6166, field_6169, field_6172, field_6174;
}
