/** Stand-in for Minecraft's Keyboard (class_309): the clipboard is a plain string. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_309 {
    public String clipboard = "";
    public void method_1455(String arg0) { clipboard = arg0; }
    public String method_1460() { return clipboard; }
    public void method_1466(long arg0, int arg1, int arg2, int arg3, int arg4) {}
}
