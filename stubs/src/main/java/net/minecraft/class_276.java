/** Stand-in for Minecraft's Framebuffer (class_276): only the members the mod calls. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_276 {
    public int field_1481;
    public int field_1482;
    public com.mojang.blaze3d.textures.GpuTexture method_30277() { return null; }
    public com.mojang.blaze3d.textures.GpuTexture method_30278() { return null; }
}
