/** Stand-in for Minecraft's SpriteIdentifier (class_4730): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_4730 {
    public class_1058 method_24148() { return null; }
}
