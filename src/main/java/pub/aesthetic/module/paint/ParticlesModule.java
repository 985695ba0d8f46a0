/*
 * Keeps a capped list of timed particles scattered around and above the player and hands it to
 * ParticleRenderer for drawing. While enabled, each client tick removes expired particles and
 * spawns new ones, and each world render draws the list if it is not empty. A particle stores only
 * its spawn point, starting velocity, start time and lifetime, and works out its position and fade
 * from the current clock whenever it is asked. Gravity and the texture choice are read from the
 * module's settings, so the renderer depends on the module staying reachable through getParticles
 * and the getters.
 */
package pub.aesthetic.module.paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import pub.aesthetic.event.EventBus;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.lifecycle.ClientTickEvent;
import pub.aesthetic.event.render.WorldRenderEvent;
import pub.aesthetic.module.KeyBinding;
import pub.aesthetic.module.ModuleCategory;
import pub.aesthetic.module.paint.particles.ParticleRenderer;
import pub.aesthetic.module.setting.SelectableSetting;
import pub.aesthetic.module.setting.SliderSetting;

/**
 * Clientside particle module that orbits the player.
 */
@Environment(EnvType.CLIENT)
public final class ParticlesModule extends pub.aesthetic.module.Module {
    /**
     * Hard cap on live particles; spawning in a tick stops as soon as the list reaches this size,
     * even if spawn attempts remain.
     */
    private static final int MAX_PARTICLES = 200;

    private final SliderSetting spawnRate = addSetting(new SliderSetting("Spawn Rate", 1, 10, 3, 1));
    private final SliderSetting lifetime = addSetting(new SliderSetting("Lifetime (ms)", 500, 5000, 2000, 100));
    private final SliderSetting size = addSetting(new SliderSetting("Size", 0.05, 0.5, 0.15, 0.01));
    private final SliderSetting radius = addSetting(new SliderSetting("Spawn Radius", 1, 10, 4, 0.1));
    private final SliderSetting spawnHeight = addSetting(new SliderSetting("Spawn Height", 1, 12, 6, 0.1));
    private final SliderSetting gravity = addSetting(new SliderSetting("Gravity", 0, 2, 0.6, 0.01));
    private final SliderSetting fallSpeed = addSetting(new SliderSetting("Fall Speed", 0.2, 2.5, 1.2, 0.05));
    private final SelectableSetting textures = addSetting(
        new SelectableSetting("Textures", List.of("Triangle", "Cross", "Snow", "Dollar", "Star"), List.of("Triangle", "Cross", "Snow", "Star"))
    );

    /**
     * Copy-on-write, so render-time iteration works on a snapshot while the tick handler adds and
     * removes particles.
     */
    private final List<Particle> particles = new CopyOnWriteArrayList<>();

    private EventBus.EventSubscription tickSubscription;
    private EventBus.EventSubscription worldRenderSubscription;

    public ParticlesModule() {
        super(
            "Particles",
            "baltikavisuals:icons/module/particles",
            "Adds animated particles orbiting the player.",
            ModuleCategory.PAINT,
            new KeyBinding()
        );
    }

    @Override
    protected void onEnable() {
        tickSubscription = Events.CLIENT_TICK.subscribe(this::handleClientTick);
        worldRenderSubscription = Events.WORLD_RENDER.subscribe(this::handleWorldRender);
    }

    @Override
    protected void onDisable() {
        unsubscribe(tickSubscription);
        unsubscribe(worldRenderSubscription);
        // Clearing here means a later enable starts with no leftover particles from the previous
        // session.
        particles.clear();
    }

    private void handleClientTick(ClientTickEvent event) {
        class_310 client = event.client();
        class_1657 player = client.field_1724;
        // With no player there is nothing to spawn around, so every existing particle is dropped
        // as well.
        if (player == null) {
            particles.clear();
            return;
        }

        // Expired particles are removed before spawning, so their slots count toward MAX_PARTICLES
        // again in this same tick.
        particles.removeIf(particle -> !particle.isAlive());

        // The slider value is rounded and then raised to at least 1: the default 3 gives three
        // spawns per tick, and 2.4 would give two.
        int spawnAttempts = Math.max(1, (int) Math.round(spawnRate.getValue().doubleValue()));
        while (spawnAttempts-- > 0 && particles.size() < MAX_PARTICLES) {
            Particle particle = spawnParticle(player);
            particles.add(particle);
        }
    }

    private void handleWorldRender(WorldRenderEvent event) {
        // Skips the renderer call entirely when nothing is alive.
        if (particles.isEmpty()) {
            return;
        }

        ParticleRenderer.render(event, this);
    }

    private Particle spawnParticle(class_1657 player) {
        // The spawn centre sits spawnHeight blocks above the player's position, default 6.
        class_243 playerPosition = player.method_19538().method_1031(0.0, spawnHeight.getValue().doubleValue(), 0.0);
        double theta = Math.random() * Math.PI * 2;
        double baseRadius = radius.getValue().doubleValue();
        double horizontalRadius = baseRadius * 2.5;
        // Distance ranges from half the radius up to three times the radius: with radius 4 that is
        // 2 plus up to 10, so 2 to 12 blocks.
        double distance = (baseRadius * 0.5d) + Math.random() * horizontalRadius;
        // The vertical spread never drops below 0.6; radius 4 gives 1.6, so the offset lies
        // between -0.8 and 0.8.
        double verticalSpread = Math.max(0.6d, baseRadius * 0.4d);
        class_243 offset = new class_243(
            Math.cos(theta) * distance,
            (Math.random() - 0.5) * verticalSpread,
            Math.sin(theta) * distance
        );
        // Sideways drift is between -0.125 and 0.125 per axis, and the downward speed is the Fall
        // Speed setting.
        class_243 initialVelocity = new class_243((Math.random() - 0.5) * 0.25, -fallSpeed.getValue().doubleValue(),
            (Math.random() - 0.5) * 0.25);
        return new Particle(playerPosition.method_1019(offset), initialVelocity, lifetime.getValue().longValue(), this, resolveTexture());
    }

    private void unsubscribe(EventBus.EventSubscription subscription) {
        if (subscription == null) {
            return;
        }
        subscription.unsubscribe();
    }

    /**
     * Returns the live backing list, not a copy, so the renderer sees additions and removals as
     * they happen.
     */
    public List<Particle> getParticles() {
        return particles;
    }

    /**
     * Unrecognised names are skipped, and TRIANGLE is used when nothing usable is selected, so the
     * result is never empty.
     */
    public List<TextureKind> getEnabledTextures() {
        List<TextureKind> enabled = new ArrayList<>();
        for (String entry : textures.getValue()) {
            TextureKind kind = TextureKind.fromName(entry);
            if (kind != null) {
                enabled.add(kind);
            }
        }
        if (enabled.isEmpty()) {
            enabled.add(TextureKind.TRIANGLE);
        }
        return enabled;
    }

    public float getParticleSize() {
        return size.getValue().floatValue();
    }

    public double getGravity() {
        return gravity.getValue().doubleValue();
    }

    private class_2960 resolveTexture() {
        List<TextureKind> enabled = getEnabledTextures();
        // Math.random() is below 1, so the index always stays below size; the list always has at
        // least one entry.
        TextureKind pick = enabled.get((int) (Math.random() * enabled.size()));
        return pick.textureId();
    }

    /**
     * Lightweight particle container.
     */
    @Environment(EnvType.CLIENT)
    public static final class Particle {
        private final class_243 initialPosition;
        private final class_243 initialVelocity;
        private final long startTime;
        private final long lifetimeMillis;
        private final ParticlesModule module;
        private final class_2960 texture;

        private Particle(class_243 initialPosition, class_243 initialVelocity, long lifetimeMillis, ParticlesModule module, class_2960 texture) {
            this.initialPosition = initialPosition;
            this.initialVelocity = initialVelocity;
            this.startTime = System.currentTimeMillis();
            this.lifetimeMillis = lifetimeMillis;
            this.module = module;
            this.texture = texture;
        }

        public boolean isAlive() {
            // A particle exactly at its lifetime still counts as alive; it is removed on the first
            // tick after that.
            return System.currentTimeMillis() - startTime <= lifetimeMillis;
        }

        public float alpha() {
            // Fades linearly from 1 at spawn to 0 at the end of its lifetime: with 2000 ms and 500
            // ms elapsed, alpha is 0.75.
            return 1.0F - (float) (System.currentTimeMillis() - startTime) / lifetimeMillis;
        }

        public class_243 position() {
            // Position is start + (v + a·t)·t. With gravity 0.6, fall speed 1.2 and t = 1 s, the
            // vertical drop is (1.2 + 0.6)·1 = 1.8.
            float deltaSeconds = (System.currentTimeMillis() - startTime) / 1000.0F;
            // Gravity is read from the module on every call, so changing the slider also bends the
            // paths of particles already in flight.
            class_243 acceleration = new class_243(0.0, -module.getGravity(), 0.0);
            class_243 currentVelocity = initialVelocity.method_1019(acceleration.method_1021(deltaSeconds));
            return initialPosition.method_1019(currentVelocity.method_1021(deltaSeconds));
        }

        public long startTime() {
            return startTime;
        }

        public class_2960 texture() {
            return texture;
        }
    }

    @Environment(EnvType.CLIENT)
    public enum TextureKind {
        TRIANGLE("triangle"),
        CROSS("cross"),
        SNOW("snow"),
        DOLLAR("dollar"),
        STAR("star");

        private final class_2960 textureId;

        TextureKind(String name) {
            // Each constant builds its texture id once, from its lowercase name under the particle
            // texture folder.
            this.textureId = class_2960.method_60655("baltikavisuals", "textures/particle/" + name + ".png");
        }

        public class_2960 textureId() {
            return textureId;
        }

        /**
         * Matching ignores case and returns null for null or unknown names; callers must filter
         * out that null.
         */
        public static TextureKind fromName(String name) {
            if (name == null) {
                return null;
            }
            return switch (name.toLowerCase(Locale.ROOT)) {
                case "triangle" -> TRIANGLE;
                case "cross" -> CROSS;
                case "snow" -> SNOW;
                case "dollar" -> DOLLAR;
                case "star" -> STAR;
                default -> null;
            };
        }
    }
}
