/** Stand-in for Minecraft's WorldRenderer (class_761): a world frame draws each entity but the camera's (blocks and sky are not drawn here); the mod's entity-capture hook runs before each entity is drawn and its world-render hook at the end of the frame, as the game's mixins would. */
package net.minecraft;

import net.fabricmc.loader.launch.AppliedMixins;
import org.joml.Matrix4f;
import org.joml.Vector4f;
import pub.aesthetic.mixin.WorldRendererEntityCaptureMixin;
import pub.aesthetic.mixin.WorldRendererMixin;

public class class_761 {
    private static final WorldRendererMixin HOOK = new WorldRendererMixin() { };
    private static final WorldRendererEntityCaptureMixin CAPTURE_HOOK = new WorldRendererEntityCaptureMixin() { };

    /** renderEntity: the entity drawn where it is this frame, relative to the camera. */
    public void method_22977(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta, class_4587 matrices, class_4597 vertexConsumers) {
        AppliedMixins.inject(WorldRendererEntityCaptureMixin.class, CAPTURE_HOOK, "aesthetic$captureEntity", "renderEntity",
                entity, cameraX, cameraY, cameraZ, tickDelta, matrices, vertexConsumers);
        class_898 dispatcher = class_310.method_1551().method_1561();
        class_243 position = entity.method_30950(tickDelta);
        dispatcher.method_62424(entity, position.field_1352 - cameraX, position.field_1351 - cameraY, position.field_1350 - cameraZ,
                tickDelta, matrices, vertexConsumers, dispatcher.method_23839(entity, tickDelta));
    }

    public void method_3279() {}

    /** Draws the world for one frame: its entities, then the mod's hook at the end. */
    public void method_22710(class_9922 allocator, class_9779 tickCounter, boolean renderBlockOutline, class_4184 camera, Matrix4f positionMatrix,
            Matrix4f projectionMatrix, com.mojang.blaze3d.buffers.GpuBufferSlice fog, Vector4f fogColor, boolean renderSky) {
        class_310 client = class_310.method_1551();
        class_4597.class_4598 vertexConsumers = client.method_22940().method_23000();
        class_243 cameraPos = camera.method_19326();
        float tickDelta = tickCounter.method_60637(false);
        // Only the camera entity is skipped; Minecraft's also skips frustum-culled entities and
        // draws the camera entity in third person.
        for (class_1297 entity : client.field_1687.entities.values()) {
            if (entity != client.method_1560()) {
                method_22977(entity, cameraPos.field_1352, cameraPos.field_1351, cameraPos.field_1350, tickDelta, new class_4587(), vertexConsumers);
            }
        }
        vertexConsumers.method_22993();
        AppliedMixins.inject(WorldRendererMixin.class, HOOK, "aesthetic$publishWorldRender", "render",
                allocator, tickCounter, renderBlockOutline, camera, positionMatrix, projectionMatrix, fog, fogColor, renderSky);
    }
}
