/** Stand-in for Minecraft's PlayerListEntry (class_640): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_640 {
    public int method_2959() { return 0; }
}
