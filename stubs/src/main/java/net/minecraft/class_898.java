/** Stand-in for Minecraft's EntityRenderDispatcher (class_898): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_898 {
    public boolean field_4681;
}
