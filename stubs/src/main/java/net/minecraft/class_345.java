/** Stand-in for Minecraft's ClientBossBar (class_345): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_345 extends class_1259 {
    public class_2561 method_5414() { return null; }
}
