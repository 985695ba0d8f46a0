/** Stand-in for Minecraft's SoundInstance (class_1113): a sound to play, by id, with its volume. */
package net.minecraft;

public interface class_1113 {
    class_2960 getId();

    float getVolume();

    /** Stand-in for SoundInstance.AttenuationType. */
    enum class_1114 {
        field_5478
    }
}
