/** Stand-in for Minecraft's SoundEvents (class_3417): the vanilla sound events the mod plays. */
package net.minecraft;

public final class class_3417 {
    public static final class_6880.class_6883<class_3414> field_14793 = new class_6880.class_6883<>(new class_3414(class_2960.method_60655("minecraft", "block.note_block.pling")));

    private class_3417() {
    }
}
