// Stand-in for Minecraft's registry wrapper (intermediary class_7225) and its lookup of registries.
package net.minecraft;

public interface class_7225 {
    interface class_7874 {
    }
}
