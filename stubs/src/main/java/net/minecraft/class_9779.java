/** Stand-in for Minecraft's RenderTickCounter (class_9779): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_9779 {
    public float method_60637(boolean arg0) { return 0.0F; }
}
