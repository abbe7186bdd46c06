// Stand-in for Minecraft's biome color resolver (intermediary class_6539): the color of a biome at a point.
package net.minecraft;

@FunctionalInterface
public interface class_6539 {
    int getColor(class_1959 biome, double x, double z);
}
