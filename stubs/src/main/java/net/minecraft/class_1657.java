/** Stand-in for Minecraft's PlayerEntity (class_1657): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1657 extends class_1309 {
    public boolean method_7302() { return false; }
    public class_1702 method_7344() { return null; }
    public void method_7353(class_2561 arg0, boolean arg1) {}
}
