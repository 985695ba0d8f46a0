/** Stand-in for Minecraft's RenderLayer (class_1921): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1921 {
    public static class_1921 method_65217(class_2960 arg0) { return null; }

    /** Stand-in for RenderLayer.MultiPhase. */
    public static class class_4687 extends class_1921 {
        public void method_60895(class_9801 arg0) {}
    }
}
