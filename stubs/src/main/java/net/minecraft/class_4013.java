/** Stand-in for Minecraft's SynchronousResourceReloader (class_4013): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public interface class_4013 {
    default void method_14491(class_3300 arg0) {}
}
