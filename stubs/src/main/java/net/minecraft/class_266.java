/** Stand-in for Minecraft's ScoreboardObjective (class_266): a scoreboard objective, by name. */
package net.minecraft;

public record class_266(String name) {
}
