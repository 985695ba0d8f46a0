/** Stand-in for Minecraft's GameOptions (class_315): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_315 {
    public class_304 field_1832;
    public boolean field_1842;
    public class_304 field_1867;
    public class_304 field_1869;
    public class_304 field_1886;
    public class_304 field_1894;
    private final class_7172<Double> gamma = new class_7172<>(class_2561.method_43471("options.gamma"), 0.5);
    public class_5498 method_31044() { return null; }
    public class_7172<Boolean> method_42442() { return null; }
    public class_7172<Double> method_42473() { return gamma; }
    public float method_71978(class_3419 arg0) { return 0.0F; }
}
