/** Stand-in for Minecraft's StatusEffects (class_1294): the registered effects the mod names, by translation key. */
package net.minecraft;

public final class class_1294 {
    public static final class_6880<class_1291> field_5919 = new class_6880.class_6883<>(new class_1291("effect.minecraft.blindness"));
    public static final class_6880<class_1291> field_5925 = new class_6880.class_6883<>(new class_1291("effect.minecraft.night_vision"));

    private class_1294() {
    }
}
