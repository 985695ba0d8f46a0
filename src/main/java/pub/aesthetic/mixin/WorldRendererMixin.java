/*
 * Publishes a per-frame world render event after the world is drawn. It builds a fresh matrix
 * stack seeded with the frame's view matrix, wraps it with the camera, projection and the client's
 * shared entity buffers, and flushes those buffers after all subscribers return.
 */
package pub.aesthetic.mixin;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;
import net.minecraft.class_9779;
import net.minecraft.class_9922;

import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.render.WorldRenderEvent;
import pub.aesthetic.render.world.WorldRenderer;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class WorldRendererMixin {

    /**
     * Publishes the world frame once the world is drawn: the camera, a matrix stack that starts at
     * the view rotation (so subscribers translate camera-relative), the client's entity buffers and
     * the frame's tick progress. What subscribers wrote is drawn right after, before the hand.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void aesthetic$publishWorldRender(class_9922 allocator, class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera,
            Matrix4f positionMatrix, Matrix4f projectionMatrix, GpuBufferSlice fog, Vector4f fogColor, boolean renderSky, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // A new stack starts as identity, so multiplying in positionMatrix makes its top equal the
        // view matrix and leaves the game's own stacks untouched.
        class_4587 matrices = new class_4587();
        matrices.method_23760().method_23761().mul(positionMatrix);
        // These are the client's shared entity buffers, not a private set, so subscribers'
        // geometry is batched with the game's vertex consumers.
        class_4597.class_4598 buffers = client.method_22940().method_23000();
        WorldRenderer frame = new WorldRenderer(camera, matrices, buffers, projectionMatrix, positionMatrix);
        // Passing false to method_60637 takes the tick progress value that the event carries.
        Events.WORLD_RENDER.publish(new WorldRenderEvent(client, frame, tickCounter.method_60637(false)));
        // This call comes after publishing, so every subscriber's writes are already in the
        // buffers when they are drawn.
        buffers.method_22993();
    }
}
