/** Stand-in for Minecraft's ServerInfo (class_642): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_642 {
    public String field_3761;
}
