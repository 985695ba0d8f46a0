/** Stand-in for Minecraft's BuiltBuffer (class_9801): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_9801 {
}
