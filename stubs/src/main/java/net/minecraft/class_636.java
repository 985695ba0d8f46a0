/** Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_636 {
    public void method_2906(int arg0, int arg1, int arg2, class_1713 arg3, class_1657 arg4) {}
    public class_1934 method_2920() { return null; }
}
