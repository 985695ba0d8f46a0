/** Stand-in for Minecraft's SoundManager (class_1144): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1144 {
    public void method_4873(class_1113 arg0) {}
}
