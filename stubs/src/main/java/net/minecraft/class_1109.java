/** Stand-in for Minecraft's PositionedSoundInstance (class_1109): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1109 {
    public class_1109(class_2960 arg0, class_3419 arg1, float arg2, float arg3, class_5819 arg4, boolean arg5, int arg6, class_1113.class_1114 arg7, double arg8, double arg9, double arg10, boolean arg11) {
    }
    public static class_1109 method_4757(class_3414 arg0, float arg1, float arg2) { return null; }
}
