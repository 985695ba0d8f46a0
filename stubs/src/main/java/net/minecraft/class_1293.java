/** Stand-in for Minecraft's StatusEffectInstance (class_1293): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1293 {
    public class_1293(class_6880 arg0, int arg1, int arg2, boolean arg3, boolean arg4) {
    }
}
