/** Stand-in for Minecraft's EntityRenderState (class_10017): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_10017 {
}
