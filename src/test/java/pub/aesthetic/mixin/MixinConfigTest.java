/*
 * Cross-checks the mixin sources against the mixin config and its refmap. Every class in the mixin
 * source folder must be listed in the config's client array and have its own mappings entry. Every
 * target string in its source must map to an intermediary name. The sources are read as text by a
 * path relative to the working directory, so the test must run from the project root.
 */
package pub.aesthetic.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class MixinConfigTest {
    /** The readable target strings of the mixins: method names, @At targets, accessor and invoker names. */
    private static final Pattern TARGET = Pattern.compile("(?:method|target) = \"([^\"]+)\"|@(?:Accessor|Invoker)\\(\"([^\"]+)\"\\)");
    /**
     * A mapped value is an intermediary class descriptor, nested classes allowed, followed by a
     * method_N descriptor, a constructor or a field_N with its type.
     */
    private static final Pattern INTERMEDIARY = Pattern.compile("Lnet/minecraft/class_\\d+(\\$class_\\d+)?;(method_\\d+\\(.*\\).+|<init>\\(.*\\)V|field_\\d+:.+)");

    @Test
    void configAndRefmapNameEveryMixinAndMapEveryTargetString() throws Exception {
        JsonObject config = read("/aesthetic.mixins.json");
        JsonObject refmap = read("/" + config.get("refmap").getAsString());
        JsonObject mappings = refmap.getAsJsonObject("mappings");
        // The refmap holds the table twice, and both copies must be equal.
        assertEquals(mappings, refmap.getAsJsonObject("data").getAsJsonObject("named:intermediary"));

        Set<String> classes = new TreeSet<>();
        List<Path> files;
        try (Stream<Path> list = Files.list(Path.of("src/main/java/pub/aesthetic/mixin"))) {
            files = list.toList();
        }
        for (Path file : files) {
            // Each file name without .java is taken as a mixin class name, so the folder must hold
            // only mixins.
            String name = file.getFileName().toString().replace(".java", "");
            classes.add(name);
            JsonObject own = mappings.getAsJsonObject("pub/aesthetic/mixin/" + name);
            assertNotNull(own, name);
            Matcher target = TARGET.matcher(Files.readString(file));
            while (target.find()) {
                // Group 1 comes from method or target strings, and group 2 from accessor or
                // invoker names.
                String string = target.group(1) != null ? target.group(1) : target.group(2);
                // Blaze3D and JDK names are not obfuscated, so the refmap has none of them.
                if (!string.startsWith("Lcom/mojang/") && !string.startsWith("Ljava/")) {
                    assertTrue(own.has(string), name + " has no mapping for " + string);
                    assertTrue(INTERMEDIARY.matcher(own.get(string).getAsString()).matches(), own.get(string).getAsString());
                }
            }
        }
        Set<String> listed = new TreeSet<>();
        config.getAsJsonArray("client").forEach(entry -> listed.add(entry.getAsString()));
        Set<String> mapped = new TreeSet<>();
        // The package prefix is cut off so keys compare with bare class names.
        mappings.keySet().forEach(key -> mapped.add(key.substring("pub/aesthetic/mixin/".length())));
        // Sorted sets ignore order and duplicates, and give sorted failure messages.
        assertEquals(classes, listed);
        assertEquals(classes, mapped);
    }

    private static JsonObject read(String resource) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(MixinConfigTest.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }
}
