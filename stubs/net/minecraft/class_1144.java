// Stand-in for Minecraft's sound manager (intermediary class_1144).
package net.minecraft;

public class class_1144 {
    private final class_1140 field_5590 = new class_1140();
}
