/** Stand-in for Minecraft's PositionedSoundInstance (class_1109): a sound to play, by id or by sound event, with its category, volume and pitch. */
package net.minecraft;

import java.util.*;
import org.joml.*;

public class class_1109 implements class_1113 {
    public final class_2960 id;
    public final class_3414 sound;
    public final class_3419 category;
    public final float volume;
    public final float pitch;

    public class_1109(class_2960 arg0, class_3419 arg1, float arg2, float arg3, class_5819 arg4, boolean arg5, int arg6, class_1113.class_1114 arg7, double arg8, double arg9, double arg10, boolean arg11) {
        this(arg0, null, arg1, arg2, arg3);
    }

    private class_1109(class_2960 id, class_3414 sound, class_3419 category, float volume, float pitch) {
        this.id = id;
        this.sound = sound;
        this.category = category;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** A master-category sound: the pitch comes before the volume. */
    public static class_1109 method_4757(class_3414 arg0, float arg1, float arg2) { return new class_1109(null, arg0, class_3419.field_15250, arg2, arg1); }
}
