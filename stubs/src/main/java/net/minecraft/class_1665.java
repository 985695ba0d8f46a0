/** Stand-in for Minecraft's PersistentProjectileEntity (class_1665): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1665 extends class_1297 {
    public boolean method_7443() { return false; }
}
