/** Stand-in for Minecraft's Camera (class_4184): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_4184 {
    public class_243 method_19326() { return null; }
    public Quaternionf method_23767() { return null; }
}
