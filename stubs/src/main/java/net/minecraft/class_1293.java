/** Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect with its duration and amplifier. */
package net.minecraft;

public class class_1293 {
    private final class_6880<?> effect;
    public int duration;
    private final int amplifier;

    /**
     * The ambient and particle flags are dropped, while the game's instance keeps them.
     */
    public class_1293(class_6880 effect, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<?> effect() { return effect; }
    public int amplifier() { return amplifier; }
    @SuppressWarnings("unchecked")
    public class_6880<class_1291> method_5579() { return (class_6880<class_1291>) effect; }
    public int method_5584() { return duration; }
    /** isInfinite: the game marks an endless effect with a duration of -1. */
    public boolean method_48559() { return duration == -1; }
}
