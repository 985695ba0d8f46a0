/** Stand-in for Fabric Loader's launch and the game's loop: starts the mod from fabric.mod.json in a stand-in game and drives it with lines from standard input. */
package net.fabricmc.loader.launch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1041;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_3966;
import net.minecraft.class_408;
import net.minecraft.class_4608;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_759;
import net.minecraft.class_9922;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.glfw.GLFW;
import pub.aesthetic.event.Events;
import pub.aesthetic.event.combat.EntityImpactEvent;
import pub.aesthetic.event.lifecycle.ClientInitializeEvent;
import pub.aesthetic.mixin.OverlayTextureMixin;
import pub.aesthetic.mixin.LivingEntityDamageMixin;

/**
 * Does the loader's part (reads the client entry point from fabric.mod.json, creates it, calls
 * onInitializeClient) and the game's part (a client with a window, options and a player in a world),
 * then runs one command per input line. Where the game would run one of the mod's mixins, this or
 * the stand-in calls that mixin's own handler. A line that is not a command is typed into the chat
 * screen.
 */
public final class StartExample {
    private final class_310 client;
    private final class_4608 overlay = new class_4608();
    private final class_759 hands = new class_759();
    private final StringBuilder out = new StringBuilder();
    private int chatLinesShown;

    public StartExample() {
        client = new class_310(new class_1041(854, 480));
    }

    public static void main(String[] args) throws Exception {
        StartExample run = new StartExample();
        PrintStream stdout = System.out;
        stdout.print(run.start());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("quit")) {
            stdout.print(run.run(line));
            stdout.flush();
        }
    }

    public class_310 client() {
        return client;
    }

    /** Loads and initialises the mod, then joins a world as the player. */
    public String start() throws Exception {
        try (InputStream metadata = StartExample.class.getResourceAsStream("/fabric.mod.json")) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(metadata, StandardCharsets.UTF_8)).getAsJsonObject();
            // Only the first client entrypoint is read, and it must name a class with a
            // no-argument constructor; Fabric Loader runs every listed client entrypoint and also
            // accepts object entries and method references.
            String entryPoint = json.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
            ClientModInitializer initializer = (ClientModInitializer) Class.forName(entryPoint).getDeclaredConstructor().newInstance();
            initializer.onInitializeClient();
            out.append("started ").append(json.get("id").getAsString()).append(" (").append(entryPoint).append(")\n");
        }
        Events.CLIENT_INITIALIZE.publish(new ClientInitializeEvent(client));
        class_638 world = new class_638(class_1937.field_25179);
        class_634 network = new class_634();
        class_746 player = new class_746(world, network);
        player.setPosition(0.0, 64.0, 0.0);
        player.setPosition(0.0, 64.0, 0.0); // twice, so the previous tick's place is the same: standing still
        network.playerList.put(player.method_5667(), new class_640());
        client.field_1687 = world;
        client.field_1724 = player;
        client.networkHandler = network;
        client.currentFps = 60;
        client.field_1729.method_1612();
        mixOverlay();
        return flush();
    }

    /** Runs one input line and returns what it printed. */
    public String run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0].toLowerCase(Locale.ROOT)) {
                case "key" -> key(keyCode(words[1]), words.length > 2 ? words[2] : "tap");
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "frame" -> frame();
                case "screen" -> client.method_1507(words[1].equals("chat") ? new class_408("") : null);
                case "health" -> client.field_1724.health = Float.parseFloat(words[1]);
                case "pos" -> client.field_1724.setPosition(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                case "yaw" -> client.field_1724.yaw = Float.parseFloat(words[1]);
                case "dimension" -> client.field_1687.registryKey = new class_5321<>(class_2960.method_60655("minecraft", words[1]));
                case "fps" -> client.currentFps = Integer.parseInt(words[1]);
                case "ping" -> client.networkHandler.method_2871(client.field_1724.method_5667()).latency = Integer.parseInt(words[1]);
                case "target" -> target(words.length > 1 ? words[1] : "Zombie", words.length > 2 ? Float.parseFloat(words[2]) : 20.0F);
                case "equip" -> client.field_1724.equipment.put(class_1304.valueOf(slot(words[1])),
                        damaged(words[1], Integer.parseInt(words[2]), Integer.parseInt(words[3])));
                case "wait" -> pause(Long.parseLong(words[1]));
                case "hit" -> hit(words.length > 1 ? Float.parseFloat(words[1]) : 1.0F);
                case "fall" -> fall(Float.parseFloat(words[1]));
                case "reload" -> reload();
                case "effect" -> client.field_1724.method_6092(new class_1293(new class_6880.class_6883<>(new class_1291("effect.minecraft." + words[1])),
                        Math.round(Float.parseFloat(words[2]) * 20), words.length > 3 ? Integer.parseInt(words[3]) : 0, false, true));
                case "move" -> move(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                case "click" -> click(words.length > 1 ? words[1] : "left", words.length > 2 ? words[2] : "tap");
                case "scroll" -> client.field_1729.method_1598(windowHandle(),
                        words.length > 2 ? Double.parseDouble(words[2]) : 0.0, Double.parseDouble(words[1]));
                default -> chat(line);
            }
        } catch (RuntimeException ex) {
            out.append("error: ").append(ex).append('\n');
        }
        return flush();
    }

    /** The chat screen sends a typed line; the mod's chat hook sees it first (a command runs locally, Safe Leave may ask first). */
    private void chat(String line) {
        class_634 network = client.networkHandler;
        int sentBefore = network.sentChat.size() + network.sentCommands.size();
        new class_408("").method_44056(line, true);
        if (network.sentChat.size() + network.sentCommands.size() > sentBefore) {
            out.append("sent: ").append(line).append('\n');
        }
    }

    /**
     * A key event from the game window: the mod's keyboard hook sees it before the game does; prints
     * the game's pressed movement keys when they changed.
     */
    private void key(int key, String action) {
        String before = movementKeys();
        if (!action.equals("release")) {
            keyEvent(key, GLFW.GLFW_PRESS);
        }
        if (!action.equals("press")) {
            keyEvent(key, GLFW.GLFW_RELEASE);
        }
        if (!movementKeys().equals(before)) {
            out.append("pressed:").append(movementKeys().isEmpty() ? " none" : movementKeys()).append('\n');
        }
    }

    private void keyEvent(int key, int action) {
        // Scancode and modifier bits are always 0 here; in the game, GLFW's key callback passes
        // the key's scancode and the Shift, Control, Alt or Super bits that are held.
        client.field_1774.method_1466(windowHandle(), key, 0, action, 0);
    }

    /** The game's movement key bindings that are pressed, by name. */
    private String movementKeys() {
        class_315 options = client.field_1690;
        StringBuilder pressed = new StringBuilder();
        String[] names = {"forward", "left", "back", "right"};
        class_304[] bindings = {options.field_1894, options.field_1913, options.field_1881, options.field_1849};
        for (int i = 0; i < bindings.length; i++) {
            if (bindings[i].method_1434()) {
                pressed.append(' ').append(names[i]);
            }
        }
        return pressed.toString();
    }

    /** Game ticks: world time and effect timers advance (endless effects stay); the mod's tick hook runs at the end of each. */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            client.method_1508();
            client.field_1687.time++;
            client.field_1724.statusEffects.values().removeIf(effect -> !effect.method_48559() && --effect.duration <= 0);
            client.method_1574();
            if (!client.method_1493() && client.field_1724 != null && client.field_1687 != null) {
                Events.publishClientTick(client);
            }
        }
        out.append("ticked ").append(count).append('\n');
    }

    /**
     * One frame as the game draws it: the main framebuffer is cleared, the world part is drawn, then
     * the HUD (its hooks: crosshair, overlay queue, then RENDER); prints what was drawn, and each
     * framebuffer drawn over the viewport.
     */
    private void frame() {
        class_276 main = client.method_1522();
        RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(main.method_30277(), 0, main.method_30278(), 1.0);
        world();
        class_332 context = new class_332();
        class_1041 window = client.method_22683();
        context.scaledWidth = window.method_4489() / window.method_4495();
        context.scaledHeight = window.method_4506() / window.method_4495();
        client.field_1705.method_1753(context, client.method_61966());
        int fills = 0;
        int blurs = 0;
        for (class_332.Drawn drawn : context.drawn) {
            if (drawn.kind().equals("text")) {
                out.append(String.format(Locale.ROOT, "text %.0f,%.0f #%08X %s%n", drawn.x(), drawn.y(), drawn.color(), drawn.text()));
            } else if (drawn.kind().equals("fill")) {
                fills++;
            } else {
                blurs++;
            }
        }
        out.append("frame: ").append(fills).append(" fills, ").append(blurs).append(" blurs\n");
        for (String blit : main.method_30277().blits) {
            out.append("viewport: ").append(blit).append(" drawn over it\n");
        }
    }

    /** A living entity in front of the player, under the crosshair. */
    private void target(String name, float health) {
        class_1309 entity = new class_1309(client.field_1687);
        entity.name = class_2561.method_43470(name);
        entity.health = health;
        entity.setPosition(client.field_1724.x, client.field_1724.y, client.field_1724.z + 3.0);
        entity.setPosition(client.field_1724.x, client.field_1724.y, client.field_1724.z + 3.0); // twice: standing still
        client.field_1687.entities.put(entity.method_5667(), entity);
        // Set once and kept here; the game ray-casts its crosshair target every frame, so moving
        // or turning the player would replace it.
        client.field_1765 = new class_3966(entity);
        client.field_1692 = entity;
    }

    private static String slot(String name) {
        return switch (name) {
            case "helmet" -> "field_6169";
            case "chestplate" -> "field_6174";
            case "leggings" -> "field_6172";
            default -> "field_6166";
        };
    }

    private static class_1799 damaged(String slot, int damage, int maxDamage) {
        class_1799 stack = new class_1799(new class_1792(), "Iron " + slot, maxDamage);
        stack.damage = damage;
        return stack;
    }

    private static int keyCode(String name) {
        try {
            return Integer.parseInt(name);
        } catch (NumberFormatException notANumber) {
            try {
                return GLFW.class.getField("GLFW_KEY_" + name.toUpperCase(Locale.ROOT)).getInt(null);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalArgumentException("unknown key " + name);
            }
        }
    }

    /** Appends the chat lines the mod wrote since the last command, then hands back the output. */
    private String flush() {
        List<class_2561> messages = client.field_1705.method_1743().messages;
        for (; chatLinesShown < messages.size(); chatLinesShown++) {
            out.append("chat: ").append(messages.get(chatLinesShown).getString()).append('\n');
        }
        for (class_2561 message : client.field_1724 == null ? List.<class_2561>of() : client.field_1724.messages) {
            out.append("message: ").append(message.getString()).append('\n');
        }
        if (client.field_1724 != null) {
            client.field_1724.messages.clear();
        }
        String text = out.toString();
        out.setLength(0);
        return text;
    }

    /** The game's overlay texture (entities' hurt tint). */
    public class_4608 overlay() {
        return overlay;
    }

    /** What OverlayTextureMixin adds at the end of the overlay texture's constructor, with its shadowed texture field on this game's overlay. */
    private void mixOverlay() throws ReflectiveOperationException {
        OverlayTextureMixin mixin = new OverlayTextureMixin() {};
        Field texture = OverlayTextureMixin.class.getDeclaredField("field_21013");
        texture.setAccessible(true);
        texture.set(mixin, overlay.field_21013);
        mixin.aesthetic$init(null);
    }

    /** Wall-clock time passes (the mod's fades and animations run on it). */
    private void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        out.append("waited ").append(millis).append(" ms\n");
    }

    /**
     * The player's hit on the entity under the crosshair lands: the server takes the health and sends
     * the damage, the client's entity reacts (onDamaged) and the mod's damage hook publishes
     * ENTITY_IMPACT with the hook's own impact geometry and critical flags.
     */
    private void hit(float damage) {
        if (!(client.field_1692 instanceof class_1309 target)) {
            throw new IllegalStateException("no living entity under the crosshair (use target)");
        }
        class_1282 source = new class_1282(client.field_1724, client.field_1724, null);
        // The full damage comes off the health here; in the game, the server's armour, resistance
        // and hurt cooldown can lower or block it first.
        target.health = Math.max(0.0F, target.health - damage);
        target.method_48922(source);
        out.append("hit ").append(target.method_5476().getString()).append(", health ").append(target.health).append('\n');
        if (!Events.ENTITY_IMPACT.hasSubscribers() || !target.method_37908().field_9236) {
            return;
        }
        try {
            LivingEntityDamageMixin hook = new LivingEntityDamageMixin() { };
            class_243 position = (class_243) hookMethod("computeImpactPosition", class_243.class, class_1309.class, class_1282.class).invoke(hook, target, source);
            class_243 normal = (class_243) hookMethod("computeImpactNormal", class_243.class, class_1309.class, class_1282.class, class_243.class).invoke(hook, target, source, position);
            @SuppressWarnings("unchecked")
            EnumSet<EntityImpactEvent.CriticalFlag> flags = (EnumSet<EntityImpactEvent.CriticalFlag>) hookMethod("computeCriticalFlags", EnumSet.class, class_1282.class).invoke(hook, source);
            Events.publishEntityImpact(new EntityImpactEvent(target, source.method_5529(), source.method_5526(), position, normal, 0.0F, flags, source));
            out.append(String.format(Locale.ROOT, "impact %.2f,%.2f,%.2f %s%n", position.field_1352, position.field_1351, position.field_1350, flags));
        } catch (Throwable ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** One of the damage hook's own private methods (looked up alone, as the hook's other members name mixin classes). */
    private static MethodHandle hookMethod(String name, Class<?> returns, Class<?>... parameters) throws ReflectiveOperationException {
        return MethodHandles.privateLookupIn(LivingEntityDamageMixin.class, MethodHandles.lookup())
                .findVirtual(LivingEntityDamageMixin.class, name, MethodType.methodType(returns, parameters));
    }

    /** The player in the air, this far into a fall (a melee hit then is critical); 0 stands on the ground. */
    private void fall(float distance) {
        client.field_1724.field_6017 = distance;
        client.field_1724.onGround = distance <= 0.0F;
    }

    /** A resource reload (F3+T): every client reload listener registered through Fabric API runs. */
    private void reload() {
        ResourceManagerHelper.get(class_3264.field_14188).reload(new class_3300() { });
        out.append("reloaded resources\n");
    }

    /**
     * The world part of a frame: the camera takes the player's eyes and look, the world renderer
     * draws (its hook publishes WORLD_RENDER and draws what was written), then the held-item renderer
     * draws each hand; prints how many layers the world frame drew and where each hand was drawn.
     */
    private void world() {
        float tickProgress = client.method_61966().method_60637(false);
        class_4184 camera = client.field_1773.method_19418();
        camera.method_19321(client.field_1687, client.field_1724, false, false, tickProgress);
        Matrix4f position = new Matrix4f().rotation(new Quaternionf(camera.method_23767()).conjugate());
        // Always 70 degrees here; the game passes the field of view it works out each frame from
        // the FOV option and the camera.
        Matrix4f projection = client.field_1773.method_22973(70.0F);
        class_4597.class_4598 buffers = client.method_22940().method_23000();
        int drawnBefore = buffers.drawn.size();
        client.field_1769.method_22710(new class_9922() { }, client.method_61966(), false, camera, position, projection, null, new Vector4f(), true);
        if (buffers.drawn.size() > drawnBefore) {
            out.append("world: ").append(buffers.drawn.size() - drawnBefore).append(" layers drawn\n");
        }
        class_746 player = client.field_1724;
        for (class_1268 hand : class_1268.values()) {
            hands.method_3228(player, tickProgress, player.method_36455(), hand, 0.0F, hand == class_1268.field_5808 ? player.mainHand : player.offHand,
                    0.0F, new class_4587(), buffers, 0xF000F0);
            Matrix4f drawn = hands.drawn.get(hand);
            Vector3f at = drawn == null ? null : drawn.getTranslation(new Vector3f());
            out.append(String.format(Locale.ROOT, "hand %s %s%n", hand == class_1268.field_5808 ? "main" : "off",
                    at == null ? "hidden" : String.format(Locale.ROOT, "at %.2f,%.2f,%.2f", at.x, at.y, at.z)));
        }
    }

    /** The cursor moves on the game window (window coordinates); the game's next mouse update sees it. */
    private void move(double x, double y) {
        GLFW.glfwSetCursorPos(windowHandle(), x, y);
        client.field_1729.method_1606(0.0);
    }

    /** A mouse button (left, right, middle or a GLFW number) at the cursor, as the game's mouse gets it. */
    private void click(String name, String action) {
        int button = switch (name) {
            case "left" -> GLFW.GLFW_MOUSE_BUTTON_LEFT;
            case "right" -> GLFW.GLFW_MOUSE_BUTTON_RIGHT;
            case "middle" -> GLFW.GLFW_MOUSE_BUTTON_MIDDLE;
            default -> Integer.parseInt(name);
        };
        if (!action.equals("release")) {
            // Modifier bits are always 0 here too, unlike GLFW's mouse button callback in the
            // game, which passes the held modifiers.
            client.field_1729.method_1601(windowHandle(), button, GLFW.GLFW_PRESS, 0);
        }
        if (!action.equals("press")) {
            client.field_1729.method_1601(windowHandle(), button, GLFW.GLFW_RELEASE, 0);
        }
    }

    /** The game window's GLFW handle, which input events carry. */
    private long windowHandle() {
        return client.method_22683().method_4490();
    }
}
