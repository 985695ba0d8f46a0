/** Stand-in for Minecraft's ClientPlayerEntity (class_746): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_746 extends class_1657 {
    public class_634 field_3944;
}
