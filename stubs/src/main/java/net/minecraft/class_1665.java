/** Stand-in for Minecraft's PersistentProjectileEntity (class_1665): an arrow-like projectile. */
package net.minecraft;

public class class_1665 extends class_1297 {
    public boolean critical;

    public class_1665(class_1937 world) {
        super(world);
    }

    public boolean method_7443() { return critical; }
}
