/** Stand-in for Minecraft's StatusEffects (class_1294): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1294 {
    public static class_6880<?> field_5919;
    public static class_6880<?> field_5925;
}
