/** Stand-in for Minecraft's DamageSource (class_1282): who dealt the damage, through what, and from where. */
package net.minecraft;

public class class_1282 {
    private final class_1297 source;
    private final class_1297 attacker;
    private final class_243 position;

    public class_1282(class_1297 source, class_1297 attacker, class_243 position) {
        this.source = source;
        this.attacker = attacker;
        this.position = position;
    }

    public class_1297 method_5526() { return source; }
    public class_1297 method_5529() { return attacker; }

    /** Where the damage came from: the given place, else the direct source's position. */
    public class_243 method_5510() { return position != null ? position : source != null ? source.method_19538() : null; }
}
