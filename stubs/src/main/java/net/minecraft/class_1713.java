/** Stand-in for Minecraft's SlotActionType (class_1713): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1713 {
    public static class_1713 field_7794;
    public static class_1713 field_7795;
}
