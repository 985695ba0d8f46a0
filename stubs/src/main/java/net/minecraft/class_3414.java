/** Stand-in for Minecraft's SoundEvent (class_3414): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_3414 {
}
