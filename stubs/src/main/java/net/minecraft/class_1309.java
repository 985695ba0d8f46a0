/** Stand-in for Minecraft's LivingEntity (class_1309): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1309 extends class_1297 {
    public boolean method_6016(class_6880 arg0) { return false; }
    public int method_6028() { return 0; }
    public float method_6032() { return 0.0F; }
    public class_1799 method_6047() { return null; }
    public boolean method_6059(class_6880 arg0) { return false; }
    public float method_6063() { return 0.0F; }
    public float method_6067() { return 0.0F; }
    public class_1799 method_6079() { return null; }
    public boolean method_6092(class_1293 arg0) { return false; }
    public int method_6096() { return 0; }
    public boolean method_6101() { return false; }
    public class_1799 method_6118(class_1304 arg0) { return null; }
    public boolean method_64397(class_3218 arg0, class_1282 arg1, float arg2) { return false; }
}
