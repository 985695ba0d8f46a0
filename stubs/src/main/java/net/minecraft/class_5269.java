/** Stand-in for Minecraft's MutableWorldProperties (class_5269): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public interface class_5269 {
}
