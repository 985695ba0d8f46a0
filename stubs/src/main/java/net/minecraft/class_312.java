/** Stand-in for Minecraft's Mouse (class_312): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_312 {
    public boolean field_1783;
    public void method_1610() {}
    public void method_1612() {}
}
