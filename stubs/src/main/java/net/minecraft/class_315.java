/** Stand-in for Minecraft's GameOptions (class_315): the key bindings, view and volume options the mod reads, with the game's defaults. */
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;
import org.lwjgl.glfw.GLFW;

public class class_315 {
    public class_304 field_1894 = new class_304(GLFW.GLFW_KEY_W);
    public class_304 field_1913 = new class_304(GLFW.GLFW_KEY_A);
    public class_304 field_1881 = new class_304(GLFW.GLFW_KEY_S);
    public class_304 field_1849 = new class_304(GLFW.GLFW_KEY_D);
    public class_304 field_1832 = new class_304(GLFW.GLFW_KEY_LEFT_SHIFT);
    public class_304 field_1867 = new class_304(GLFW.GLFW_KEY_LEFT_CONTROL);
    public class_304 field_1869 = new class_304(GLFW.GLFW_KEY_Q);
    /**
     * Stored as the bare code 0 with no mouse type, so class_304 cannot tell it from a keyboard
     * key.
     */
    public class_304 field_1886 = new class_304(GLFW.GLFW_MOUSE_BUTTON_LEFT);
    public boolean field_1842;
    public class_5498 perspective = class_5498.field_26664;
    public final Map<class_3419, Float> soundVolumes = new EnumMap<>(class_3419.class);
    private final class_7172<Boolean> reducedDebugInfo = new class_7172<>(class_2561.method_43471("options.reducedDebugInfo"), false);
    private final class_7172<Double> gamma = new class_7172<>(class_2561.method_43471("options.gamma"), 0.5);

    public class_5498 method_31044() { return perspective; }
    public class_7172<Boolean> method_42442() { return reducedDebugInfo; }
    public class_7172<Double> method_42473() { return gamma; }
    public float method_71978(class_3419 category) { return soundVolumes.getOrDefault(category, 1.0F); }
}
