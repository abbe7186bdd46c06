// Stand-in for Minecraft's light map (intermediary class_765).
package net.minecraft;

public class class_765 {
    private class_1043 field_4138;
}
