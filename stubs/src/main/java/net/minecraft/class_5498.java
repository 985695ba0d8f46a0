/** Stand-in for Minecraft's Perspective (class_5498): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_5498 {
    public boolean method_31034() { return false; }
}
