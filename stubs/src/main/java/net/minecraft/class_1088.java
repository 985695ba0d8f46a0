/** Stand-in for Minecraft's ModelBaker (class_1088): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1088 {
    public static class_4730 field_5370;
}
