package pub.aesthetic.module.combat.targetesp;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.lifecycle.ClientTickEvent;
import pub.aesthetic.event.render.WorldRenderEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.combat.targetesp.renderer.GhostTargetRenderer;
import pub.aesthetic.module.combat.targetesp.renderer.ImageTargetRenderer;
import pub.aesthetic.module.combat.targetesp.renderer.TargetRendererChoice;
import pub.aesthetic.module.setting.ComboSetting;
import pub.aesthetic.render.animation.AnimationSystem;
import pub.aesthetic.render.animation.LinearFloatAnimator;

@Environment(EnvType.CLIENT)
public final class TargetRendererModule extends pub.aesthetic.module.Module {

    private final ComboSetting mode = addSetting(new ComboSetting(
            "Renderer",
            List.of("Image", "Ghost"),
            "Image"
    ));

    private final ImageTargetRenderer imageRenderer = new ImageTargetRenderer(
            this::addSetting,
            () -> "Image".equalsIgnoreCase(this.mode.getValue())
    );

    private final GhostTargetRenderer ghostRenderer = new GhostTargetRenderer(
            this::addSetting,
            () -> "Ghost".equalsIgnoreCase(this.mode.getValue())
    );

    private final LinearFloatAnimator visibilityAnimator = new LinearFloatAnimator(AnimationSystem.getInstance(), 0.0f, 0.0f, 1.0f, 0.25f, 0.001f);

    private EventBus.EventSubscription tickSubscription;
    private EventBus.EventSubscription worldRenderSubscription;

    private class_1309 lastTarget;

    public TargetRendererModule() {
        super(
                "Target ESP",
                "baltikavisuals:icons/module/target_esp",
                "Renders a visual overlay on your current target.",
                ModuleCategory.COMBAT,
                new KeyBinding()
        );
    }

    @Override
    protected void onEnable() {
        TargetTracking.getInstance().start();
        
        this.tickSubscription = Events.CLIENT_TICK.subscribe(this::handleClientTick);
        this.worldRenderSubscription = Events.WORLD_RENDER.subscribe(this::handleWorldRender);
    }

    @Override
    protected void onDisable() {
        unsubscribe(this.tickSubscription);
        unsubscribe(this.worldRenderSubscription);
        TargetTracking.getInstance().stop();

        this.lastTarget = null;
    }

    private void handleClientTick(ClientTickEvent event) {
        class_1309 currentTarget = TargetTracking.getCurrentTarget();
        if (currentTarget != null && currentTarget.method_5767()) {
            currentTarget = null;
        }

        if (currentTarget != null) {
            this.lastTarget = currentTarget;
        }

        this.visibilityAnimator.setTarget(currentTarget == null ? 0.0f : 1.0f);

        // Keep the last target around until the fade-out has finished
        if (currentTarget == null && this.visibilityAnimator.isSettled()) {
            this.lastTarget = null;
        }
    }

    private void handleWorldRender(WorldRenderEvent event) {
        class_1309 target = this.lastTarget;
        if (target == null || target.method_5767()) {
            return;
        }

        float visibility = this.visibilityAnimator.getValue();
        if (visibility <= 0.001f) {
            return;
        }

        class_4587 stack = event.worldRenderer().matrixStack();
        class_4597 provider = event.worldRenderer().bufferSource();
        class_310 client = event.client();

        if (client == null) {
            return;
        }

        class_243 cameraPos = event.worldRenderer().camera().method_19326();

        stack.method_22903();
        class_243 delta = cameraPos.method_1020(target.method_30950(client.method_61966().method_60637(true)));
        stack.method_22904(-delta.field_1352, -delta.field_1351, -delta.field_1350);

        TargetRendererChoice rendererChoice = "Ghost".equalsIgnoreCase(this.mode.getValue())
                ? this.ghostRenderer
                : this.imageRenderer;

        rendererChoice.render(stack, provider, target, visibility);
        stack.method_22909();
    }

    private void unsubscribe(EventBus.EventSubscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
