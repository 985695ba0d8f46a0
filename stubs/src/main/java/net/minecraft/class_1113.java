/** Stand-in for Minecraft's SoundInstance (class_1113): a sound to play, by id, with volume and pitch. */
package net.minecraft;

public interface class_1113 {
    class_2960 getId();

    float getVolume();

    float getPitch();

    /** Stand-in for SoundInstance.AttenuationType. */
    enum class_1114 {
        field_5478
    }
}
