/*
 * Switches EntityFramebufferCaptureManager's capturing on and off together with the module. While
 * enabled, a RENDER subscription passes the manager the event's renderer and full viewport size
 * each frame. Disabling turns capture off and closes that subscription.
 */
package pub.aesthetic.module.paint;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pub.aesthetic.event.Events;
import pub.aesthetic.event.render.RenderEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.render.capture.EntityFramebufferCaptureManager;

/**
 * Module used to debug the isolated entity framebuffer capture.
 * Each frame the captured entity buffer, if any, is drawn over the viewport.
 */
@Environment(EnvType.CLIENT)
public final class EntityFramebufferTestModule extends pub.aesthetic.module.Module {
    private AutoCloseable renderSubscription;

    public EntityFramebufferTestModule() {
        super(
                "Entity Buffer Test",
                "baltikavisuals:icons/module/world_debug",
                "Captures entities into an isolated framebuffer for debugging shader integrations.",
                ModuleCategory.PAINT,
                new KeyBinding()
        );
    }

    @Override
    protected void onEnable() {
        EntityFramebufferCaptureManager.getInstance().setEnabled(true);
        // Closes any earlier subscription first, so repeated enables never leave two handlers
        // open.
        unsubscribe();
        renderSubscription = Events.RENDER.subscribe(this::handleRenderEvent, -1_000_000);
    }

    @Override
    protected void onDisable() {
        // Capture is turned off before unsubscribing; this is harmless when no subscription
        // exists, since unsubscribe returns early on null.
        EntityFramebufferCaptureManager.getInstance().setEnabled(false);
        unsubscribe();
    }

    private void handleRenderEvent(RenderEvent event) {
        EntityFramebufferCaptureManager manager = EntityFramebufferCaptureManager.getInstance();
        // Frames before anything has been captured are skipped.
        if (!manager.hasCapturedFrame()) {
            return;
        }

        manager.renderFramebuffer(event.renderer(), event.viewportWidth(), event.viewportHeight());
    }

    private void unsubscribe() {
        if (renderSubscription == null) {
            return;
        }

        // Any Exception from close is swallowed and the field is still cleared, so the next enable
        // subscribes afresh.
        try {
            renderSubscription.close();
        } catch (Exception ignored) {
            // no-op
        }

        renderSubscription = null;
    }
}
