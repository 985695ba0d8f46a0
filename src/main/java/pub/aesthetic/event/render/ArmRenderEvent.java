package pub.aesthetic.event.render;

import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;

import pub.aesthetic.event.Event;

/**
 * Raised while the client renders the player's arm, exposing the matrix stack.
 */
@Environment(EnvType.CLIENT)
public final class ArmRenderEvent implements Event {
    /**
     * Public final field; the constructor rejects null, so listeners can read it without checking.
     */
    public final class_4587 matrix;

    public ArmRenderEvent(class_4587 matrix) {
        this.matrix = Objects.requireNonNull(matrix, "matrix");
    }
}
