// Stand-in for Minecraft's light map (intermediary class_765): its texture and the packing of light values.
package net.minecraft;

public class class_765 {
    private class_1043 field_4138;

    /** Block light and sky light packed into one light value. */
    public static int method_23687(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
