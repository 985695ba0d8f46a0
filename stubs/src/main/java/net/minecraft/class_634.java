/** Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_634 {
    public class_640 method_2871(UUID arg0) { return null; }
    public void method_45729(String arg0) {}
    public void method_45730(String arg0) {}
}
