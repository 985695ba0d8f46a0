package pub.aesthetic.render.world;

import com.mojang.blaze3d.systems.RenderPass;

import java.util.Objects;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;

/**
 * Accessor for configuring a {@link RenderPass} setup callback
 * on a multi-phase render layer instance.
 */
@Environment(EnvType.CLIENT)
public interface MoreMultiPhase {
    /**
     * Update the setup hook applied to the render pass created for this multi-phase.
     *
     * @param setup the callback to execute
     * @return the multi-phase instance
     */
    class_1921.class_4687 withRenderPassSetup(Consumer<RenderPass> setup);

    /**
     * Cast a multi-phase instance to the mixin-provided {@link MoreMultiPhase} interface.
     *
     * @param multiPhase the instance to cast
     * @return a type-cast view of the same instance
     * @throws NullPointerException if {@code multiPhase} is {@code null}
     */
    static MoreMultiPhase cast(class_1921.class_4687 multiPhase) {
        // Casting null would succeed and return null, so this makes the failure happen here
        // instead of at a later use.
        Objects.requireNonNull(multiPhase, "multiPhase");
        // Going through Object lets the compiler accept the cast; at runtime it succeeds only if
        // the class implements MoreMultiPhase, else ClassCastException.
        return (MoreMultiPhase) (Object) multiPhase;
    }
}
