/** Stand-in for Minecraft's ChatHud (class_338): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_338 {
    public void method_1803(String arg0) {}
}
