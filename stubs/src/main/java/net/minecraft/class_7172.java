/** Stand-in for Minecraft's SimpleOption (class_7172): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_7172<T> {
    public class_2561 field_38280;
    public void method_41748(Object arg0) {}
    public Object method_41753() { return null; }
}
