/** Stand-in for Minecraft's SoundInstance (class_1113): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public interface class_1113 {

    /** Stand-in for SoundInstance.AttenuationType. */
    public static enum class_1114 {
        field_5478;
    }
}
