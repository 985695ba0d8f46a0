/** Stand-in for Minecraft's Text (class_2561): a chat text whose string is its content and its siblings. */
package net.minecraft;

public interface class_2561 {
    String getString();

    class_7417 method_10851();

    static class_2561 method_30163(String text) {
        return method_43470(text);
    }

    static class_5250 method_43470(String text) {
        return new class_5250(new class_5250.Literal(text == null ? "" : text));
    }

    static class_5250 method_43471(String key) {
        return new class_5250(new class_2588(key));
    }
}
