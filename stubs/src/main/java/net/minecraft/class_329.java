/** Stand-in for Minecraft's InGameHud (class_329): holds the chat and the boss bars. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_329 {
    public class_337 field_2030;
    private final class_338 chatHud = new class_338();
    public void method_1736(class_332 arg0, class_9779 arg1) {}
    public class_338 method_1743() { return chatHud; }
    public void method_1753(class_332 arg0, class_9779 arg1) {}
}
