/** Stand-in for Minecraft's GameRenderer (class_757): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_757 {
    public class_4184 camera = new class_4184();

    public class_4184 method_19418() { return camera; }
    public Matrix4f method_22973(float arg0) { return null; }
    public class_765 method_22974() { return null; }
}
