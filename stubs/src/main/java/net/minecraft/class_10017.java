/** Stand-in for Minecraft's EntityRenderState (class_10017): only the members the mod calls. */
package net.minecraft;

public class class_10017 {
}
