/** Stand-in for Minecraft's VertexConsumer (class_4588): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public interface class_4588 {
    default class_4588 method_22913(float arg0, float arg1) { return null; }
    default class_4588 method_22915(float arg0, float arg1, float arg2, float arg3) { return null; }
    default class_4588 method_22918(Matrix4f arg0, float arg1, float arg2, float arg3) { return null; }
    default class_4588 method_39415(int arg0) { return null; }
    default class_4588 method_56824(class_4587.class_4665 arg0, float arg1, float arg2, float arg3) { return null; }
}
