/** Stand-in for Minecraft's DrawContext (class_332): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_332 {
    public void method_25294(int arg0, int arg1, int arg2, int arg3, int arg4) {}
    public int method_51421() { return 0; }
    public int method_51443() { return 0; }
}
