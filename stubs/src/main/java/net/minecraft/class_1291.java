/** Stand-in for Minecraft's StatusEffect (class_1291): an effect type known by its translation key. */
package net.minecraft;

public record class_1291(String translationKey) {
    /** getName */
    public class_2561 method_5560() { return class_2561.method_43471(translationKey); }
}
