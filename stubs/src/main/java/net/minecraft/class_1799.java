/** Stand-in for Minecraft's ItemStack (class_1799): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1799 {
    public boolean method_31574(class_1792 arg0) { return false; }
    public class_1792 method_7909() { return null; }
    public int method_7919() { return 0; }
    public int method_7936() { return 0; }
    public boolean method_7960() { return false; }
    public boolean method_7963() { return false; }
    public class_2561 method_7964() { return null; }
}
