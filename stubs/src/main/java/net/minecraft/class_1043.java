/** Stand-in for Minecraft's NativeImageBackedTexture (class_1043): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1043 {
    public void method_4524() {}
    public class_1011 method_4525() { return null; }
}
