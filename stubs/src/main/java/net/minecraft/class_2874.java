/** Stand-in for Minecraft's DimensionType (class_2874): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_2874 {
}
