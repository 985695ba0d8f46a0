/*
 * Starts the game once, then gathers every asset path the modules refer to. These are the textures
 * held in private static fields and in each particle texture kind, plus the sound files behind all
 * 40 key events of each Mouse Sounds pack. It asserts that none is missing from the classpath, and
 * a missing sounds.json event is reported as an entry of its own.
 */
package pub.aesthetic.module;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.launch.StartExample;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

import pub.aesthetic.module.combat.targetesp.renderer.GhostTargetRenderer;
import pub.aesthetic.module.combat.targetesp.renderer.ImageTargetRenderer;
import pub.aesthetic.module.misc.MouseSoundsModule;
import pub.aesthetic.module.paint.JumpCircleModule;
import pub.aesthetic.module.paint.ParticlesModule;
import pub.aesthetic.module.setting.ComboSetting;

class AssetsTest {

    @Test
    void everyIconTextureAndSoundTheModulesNameIsAFileUnderAssets() throws Exception {
        // Starting the game registers the modules that Modules.get looks up below.
        new StartExample().start();
        List<String> files = new ArrayList<>();
        List<class_2960> textures = new ArrayList<>(List.of(
                (class_2960) staticField(GhostTargetRenderer.class, "GLOW_TEXTURE"),
                (class_2960) staticField(ImageTargetRenderer.class, "TARGET_TEXTURE"),
                (class_2960) staticField(JumpCircleModule.class, "CIRCLE_TEXTURE")));
        for (ParticlesModule.TextureKind kind : ParticlesModule.TextureKind.values()) {
            textures.add(kind.textureId());
        }
        for (class_2960 texture : textures) {
            // An identifier's namespace and path give its classpath location under assets.
            files.add("assets/" + texture.namespace() + "/" + texture.path());
        }
        // Mouse Sounds plays keyboards.<pack>.key_01 to key_40 of the chosen pack.
        JsonObject sounds = JsonParser.parseReader(new InputStreamReader(
                resource("assets/creamykeys/sounds.json").openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        MouseSoundsModule mouseSounds = Modules.get(MouseSoundsModule.class);
        // The private getPackId turns a Mouse Pack option into the id used in event names, so it
        // is called through reflection.
        Method packId = MouseSoundsModule.class.getDeclaredMethod("getPackId", String.class);
        packId.setAccessible(true);
        for (String pack : ((ComboSetting) mouseSounds.getSetting("Mouse Pack")).getOptions()) {
            for (int n = 1; n <= 40; n++) {
                // %02d pads the number, so n = 7 gives key_07.
                String event = String.format("keyboards.%s.key_%02d", packId.invoke(mouseSounds, pack), n);
                if (!sounds.has(event)) {
                    files.add("sounds.json event " + event);
                    continue;
                }
                for (JsonElement sound : sounds.getAsJsonObject(event).getAsJsonArray("sounds")) {
                    // Each sound entry is namespace:path, so a:b/c becomes
                    // assets/a/sounds/b/c.ogg.
                    String[] id = sound.getAsString().split(":");
                    files.add("assets/" + id[0] + "/sounds/" + id[1] + ".ogg");
                }
            }
        }
        // Only paths with no resource stay, each once even if several events use it; an empty list
        // means every asset was found.
        assertEquals(List.of(), files.stream().filter(file -> resource(file) == null).distinct().toList());
    }

    private static Object staticField(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The receiver is null because the field is static.
        return field.get(null);
    }

    private static java.net.URL resource(String path) {
        return AssetsTest.class.getClassLoader().getResource(path);
    }
}
