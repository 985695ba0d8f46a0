/** Stand-in for Minecraft's WorldRenderer (class_761): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_761 {
    public void method_22977(class_1297 arg0, double arg1, double arg2, double arg3, float arg4, class_4587 arg5, class_4597 arg6) {}
    public void method_3279() {}
}
