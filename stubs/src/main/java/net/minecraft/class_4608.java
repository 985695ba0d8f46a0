/** Stand-in for Minecraft's OverlayTexture (class_4608): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_4608 {
    public class_1043 field_21013;
}
