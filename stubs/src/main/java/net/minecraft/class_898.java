/** Stand-in for Minecraft's EntityRenderDispatcher (class_898): only the members the mod calls. */
package net.minecraft;

public class class_898 {
    public boolean field_4681;
}
