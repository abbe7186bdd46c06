// Stand-in for Minecraft's window (intermediary class_1041): its size in pixels and the GUI scale.
package net.minecraft;

public class class_1041 {
    private final int width;
    private final int height;
    private final int scale;

    public class_1041(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public int method_4480() {
        return width;
    }

    public int method_4507() {
        return height;
    }

    public int method_4495() {
        return scale;
    }

    /** Width in GUI units. */
    public int method_4486() {
        return (width + scale - 1) / scale;
    }

    /** Height in GUI units. */
    public int method_4502() {
        return (height + scale - 1) / scale;
    }
}
