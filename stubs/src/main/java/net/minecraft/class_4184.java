/** Stand-in for Minecraft's Camera (class_4184): a position and a rotation that a run or a test sets. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_4184 {
    public class_243 pos = class_243.field_1353;
    public Quaternionf rotation = new Quaternionf();

    public class_243 method_19326() { return pos; }
    public Quaternionf method_23767() { return rotation; }
}
