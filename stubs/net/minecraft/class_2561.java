// Stand-in for Minecraft's text (intermediary class_2561): literal or translatable text with a color; this
// stand-in has no language files, so a translatable text reads as its key.
package net.minecraft;

import java.util.List;

public class class_2561 {
    private final String content;
    private final List<Object> args;
    private final int color;

    private class_2561(String content, List<Object> args, int color) {
        this.content = content;
        this.args = args;
        this.color = color;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, List.of(), -1);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, List.of(), -1);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, List.of(args), -1);
    }

    public class_2561 method_54663(int color) {
        return new class_2561(content, args, color);
    }

    public String getString() {
        return content;
    }

    @Override
    public String toString() {
        return args.isEmpty() ? content : content + args;
    }
}
