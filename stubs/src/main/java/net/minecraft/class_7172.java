/** Stand-in for Minecraft's SimpleOption (class_7172): an option's text and its stored value. */
package net.minecraft;

public class class_7172<T> {
    public class_2561 field_38280;
    private Object value;

    public class_7172(class_2561 text, T value) {
        this.field_38280 = text;
        this.value = value;
    }

    /**
     * Stores anything; Minecraft's validates and runs its change callback.
     */
    public void method_41748(Object value) { this.value = value; }
    public Object method_41753() { return value; }
}
