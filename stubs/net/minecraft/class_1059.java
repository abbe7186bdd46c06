// Stand-in for Minecraft's sprite atlas texture (intermediary class_1059): the id of the block atlas.
package net.minecraft;

public final class class_1059 {
    public static final class_2960 field_5275 = class_2960.method_60655("minecraft", "textures/atlas/blocks.png");
}
