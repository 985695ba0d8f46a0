/** Stand-in for Minecraft's TextFieldWidget (class_342): only the mod's mixin target. */
package net.minecraft;

public class class_342 {
}
