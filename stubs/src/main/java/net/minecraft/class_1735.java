/** Stand-in for Minecraft's Slot (class_1735): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1735 {
    public int field_7874;
    public class_1799 method_7677() { return null; }
    public boolean method_7681() { return false; }
    public boolean method_7682() { return false; }
}
