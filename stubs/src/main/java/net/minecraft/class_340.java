/** Stand-in for Minecraft's DebugHud (class_340): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_340 {
    public boolean method_53536() { return false; }
}
