/** Stand-in for Minecraft's HungerManager (class_1702): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1702 {
    public int method_7586() { return 0; }
}
