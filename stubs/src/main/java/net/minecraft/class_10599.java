/** Stand-in for the type Minecraft's World.getEntity(UUID) returns (class_10599); entities are it. */
package net.minecraft;

public interface class_10599 {
}
