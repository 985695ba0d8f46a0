/** Stand-in for Minecraft's SpriteIdentifier (class_4730): names a sprite; holds the sprite it resolves to. */
package net.minecraft;

public class class_4730 {
    public class_1058 sprite;

    public class_1058 method_24148() { return sprite; }
}
