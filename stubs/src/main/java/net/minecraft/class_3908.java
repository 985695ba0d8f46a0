/** Stand-in for Minecraft's NamedScreenHandlerFactory (class_3908): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public interface class_3908 {
}
