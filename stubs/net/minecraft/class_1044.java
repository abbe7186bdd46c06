// Stand-in for Minecraft's texture (intermediary class_1044): its GL name; 0 when nothing is uploaded.
package net.minecraft;

public class class_1044 {
    protected int glId;

    public int method_4624() {
        return glId;
    }
}
