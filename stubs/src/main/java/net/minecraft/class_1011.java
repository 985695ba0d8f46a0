/** Stand-in for Minecraft's NativeImage (class_1011): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1011 {
    public void method_4305(int arg0, int arg1, int arg2) {}
}
