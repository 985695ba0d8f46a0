/** Stand-in for Minecraft's PositionedSoundInstance (class_1109). */
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_2960 id;
    private final float volume;

    /**
     * Only the id and volume are kept; unlike the game's instance, category, pitch, position and
     * attenuation cannot be read back.
     */
    public class_1109(class_2960 id, class_3419 category, float volume, float pitch, class_5819 random, boolean repeat, int repeatDelay,
            class_1113.class_1114 attenuation, double x, double y, double z, boolean relative) {
        this.id = id;
        this.volume = volume;
    }

    /** A user-interface sound: master category, not positioned. */
    public static class_1109 method_4757(class_3414 sound, float pitch, float volume) {
        return new class_1109(sound.id(), class_3419.field_15250, volume, pitch, class_5819.method_43047(), false, 0,
                class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true);
    }

    @Override public class_2960 getId() { return id; }
    @Override public float getVolume() { return volume; }
}
