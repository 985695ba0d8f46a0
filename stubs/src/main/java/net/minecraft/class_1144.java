/** Stand-in for Minecraft's SoundManager (class_1144): keeps the sounds played, for a run or a test to read. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1144 {
    public final List<class_1113> played = new ArrayList<>();
    public void method_4873(class_1113 arg0) { played.add(arg0); }
}
