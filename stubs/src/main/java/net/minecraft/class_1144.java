/** Stand-in for Minecraft's SoundManager (class_1144): keeps what it was asked to play, as there is no audio device. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    public final List<class_1113> played = new ArrayList<>();

    /** Plays a sound: it is kept, and reported started. */
    public class_1140.class_11518 method_4873(class_1113 sound) {
        played.add(sound);
        return class_1140.class_11518.field_60954;
    }
}
