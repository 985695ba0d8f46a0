/** Stand-in for Minecraft's DynamicRegistryManager (class_5455): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public interface class_5455 {
}
