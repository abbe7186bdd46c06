// Stand-in for Minecraft's heightmap (intermediary class_2902): the heightmap type this mod names.
package net.minecraft;

public final class class_2902 {
    private class_2902() {
    }

    public enum class_2903 {
        field_13203
    }
}
