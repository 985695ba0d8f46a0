/** Stand-in for Minecraft's DamageSource (class_1282): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1282 {
    public class_243 method_5510() { return null; }
    public class_1297 method_5526() { return null; }
    public class_1297 method_5529() { return null; }
}
