/** Stand-in for Minecraft's GameMode (class_1934): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public enum class_1934 {
    field_9219;
}
