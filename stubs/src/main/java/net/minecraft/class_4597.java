/** Stand-in for Minecraft's VertexConsumerProvider (class_4597): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public interface class_4597 {
    default class_4588 getBuffer(class_1921 arg0) { return null; }

    /** Stand-in for VertexConsumerProvider.Immediate. */
    public static class class_4598 implements class_4597 {
        public void method_22994(class_1921 arg0) {}
    }
}
