/** Stand-in for Minecraft's ItemStack (class_1799): an item with a name and durability. */
package net.minecraft;

public class class_1799 {
    public static final class_1799 EMPTY = new class_1799(null, "Air", 0);
    private final class_1792 item;
    private final class_2561 name;
    private final int maxDamage;
    public int damage;
    public class_1839 useAction = class_1839.field_8952;

    public class_1799(class_1792 item, String name, int maxDamage) {
        this.item = item;
        this.name = class_2561.method_43470(name);
        this.maxDamage = maxDamage;
    }

    /**
     * The empty stack gives null here, where the game's gives the air item, so method_31574 never
     * matches it.
     */
    public class_1792 method_7909() { return item; }
    public boolean method_31574(class_1792 other) { return item != null && item == other; }
    public boolean method_7960() { return item == null; }
    public boolean method_7963() { return maxDamage > 0; }
    public int method_7919() { return damage; }
    public int method_7936() { return maxDamage; }
    public class_2561 method_7964() { return name; }
    public class_1839 method_7976() { return useAction; }
}
