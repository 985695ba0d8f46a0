/** Stand-in for Minecraft's SoundEvents (class_3417): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_3417 {
    public static class_6880<class_3414> field_14793;
}
