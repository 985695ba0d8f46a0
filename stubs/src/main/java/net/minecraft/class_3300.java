/** Stand-in for Minecraft's ResourceManager (class_3300): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public interface class_3300 {
}
