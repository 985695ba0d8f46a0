/** Stand-in for Minecraft's EquipmentSlot (class_1304): the armour slots the mod reads. */
package net.minecraft;

public enum class_1304 {
    field_6166, field_6169, field_6172, field_6174;
}
