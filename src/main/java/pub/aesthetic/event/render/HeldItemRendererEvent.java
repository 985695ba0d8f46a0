/*
 * Immutable event exposing a class_4587 matrix stack and a class_1268 hand as public final fields.
 */
package pub.aesthetic.event.render;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_4587;

import pub.aesthetic.event.Event;

/**
 * Carries the matrix stack and the hand of a held item render.
 */
@Environment(EnvType.CLIENT)
public final class HeldItemRendererEvent implements Event {

    public final class_4587 matrix;
    public final class_1268 hand;

    public HeldItemRendererEvent(class_4587 matrix, class_1268 hand) {
        // The fields are checked in order, so a null matrix throws before the hand is examined;
        // afterwards neither field can be null.
        this.matrix = Objects.requireNonNull(matrix, "matrix");
        this.hand = Objects.requireNonNull(hand, "hand");
    }
}
