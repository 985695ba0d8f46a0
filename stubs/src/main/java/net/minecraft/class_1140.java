/** Stand-in for Minecraft's SoundSystem (class_1140): only its play result, which the sound manager's play returns. */
package net.minecraft;

public class class_1140 {
    /** Stand-in for SoundSystem.PlayResult: here every sound asked for is started. */
    public enum class_11518 {
        field_60954
    }
}
