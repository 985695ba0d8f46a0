/** Stand-in for Minecraft's GlTexture (class_10868): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_10868 extends com.mojang.blaze3d.textures.GpuTexture {
    public int method_68427() { return 0; }
}
