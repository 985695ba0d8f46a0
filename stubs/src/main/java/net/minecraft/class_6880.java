/** Stand-in for Minecraft's RegistryEntry (class_6880), an interface: a holder of a registered value. */
package net.minecraft;

public interface class_6880<T> {
    T comp_349();

    /** Stand-in for RegistryEntry.Reference: the entry of a registered value. */
    record class_6883<T>(T comp_349) implements class_6880<T> {
    }
}
