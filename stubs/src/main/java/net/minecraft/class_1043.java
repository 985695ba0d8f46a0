/** Stand-in for Minecraft's NativeImageBackedTexture (class_1043): a texture over an image; an upload is counted, as there is no GPU. */
package net.minecraft;

public class class_1043 {
    private final class_1011 image;
    public int uploads;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    public void method_4524() { uploads++; }
    public class_1011 method_4525() { return image; }
}
