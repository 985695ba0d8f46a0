/** Stand-in for Minecraft's DimensionType (class_2874): only the members the mod calls. */
package net.minecraft;

public class class_2874 {
}
