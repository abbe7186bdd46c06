// Stand-in for Minecraft's frame buffer (intermediary class_276): its size and its colour and depth textures
// (nothing is uploaded, so their GL names are 0).
package net.minecraft;

public class class_276 {
    public int field_1482;
    public int field_1481;
    private final class_10868 color = new class_10868(0);
    private final class_10868 depth = new class_10868(0);

    public class_276(int width, int height) {
        this.field_1482 = width;
        this.field_1481 = height;
    }

    public class_10868 method_30277() {
        return color;
    }

    public class_10868 method_30278() {
        return depth;
    }
}
