/** Stand-in for Minecraft's KeyBinding (class_304): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_304 {
    public boolean method_1417(int arg0, int arg1) { return false; }
    public boolean method_1434() { return false; }
    public void method_23481(boolean arg0) {}
}
