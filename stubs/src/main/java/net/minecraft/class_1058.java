/** Stand-in for Minecraft's Sprite (class_1058): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1058 {
    public float method_23842() { return 0.0F; }
    public float method_4575() { return 0.0F; }
    public float method_4577() { return 0.0F; }
    public class_2960 method_45852() { return null; }
    public float method_4593() { return 0.0F; }
    public float method_4594() { return 0.0F; }
}
