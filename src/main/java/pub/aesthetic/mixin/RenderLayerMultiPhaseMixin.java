/*
 * Lets callers attach a RenderPass callback to a class_1921.class_4687 instance and runs it inside
 * that layer's draw, right before drawIndexed is invoked on the pass. withRenderPassSetup stores
 * the callback on the instance and returns the same instance, so it can be chained. A later call
 * replaces the earlier callback, and null removes it. The callback thus runs on every draw of that
 * layer object.
 */
package pub.aesthetic.mixin;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_276;
import net.minecraft.class_9801;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

import pub.aesthetic.render.world.MoreMultiPhase;

/**
 * Mixin to support multi-pass rendering with custom render pass setup.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1921.class_4687.class)
public abstract class RenderLayerMultiPhaseMixin implements MoreMultiPhase {

    @Unique
    private Consumer<RenderPass> aesthetic$renderPassSetup;

    @Override
    public class_1921.class_4687 withRenderPassSetup(Consumer<RenderPass> renderPassSetup) {
        this.aesthetic$renderPassSetup = renderPassSetup;
        return (class_1921.class_4687) (Object) this;
    }

    /**
     * CAPTURE_FAILHARD makes the mixin fail at load unless draw's locals at this point match this
     * parameter list exactly, so the list must follow any change to draw's local variables.
     */
    @Inject(method = "draw", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/RenderPass;drawIndexed(IIII)V"), locals = LocalCapture.CAPTURE_FAILHARD)
    private void aesthetic$applyRenderPassSetup(class_9801 buffer, CallbackInfo ci,
                                      GpuBufferSlice dynamicTransforms, class_9801 buffer2,
                                      GpuBuffer vertexBuffer, GpuBuffer indexBuffer,
                                      VertexFormat.class_5595 indexType, class_276 framebuffer,
                                      GpuTextureView gpuTextureView,
                                      GpuTextureView depthTexture,
                                      RenderPass renderPass) {
        if (aesthetic$renderPassSetup != null) {
            aesthetic$renderPassSetup.accept(renderPass);
        }
    }
}
