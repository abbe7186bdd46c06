// Stand-in for Minecraft's server command source (intermediary class_2168): the world and position a command runs
// in.
package net.minecraft;

public record class_2168(class_3218 world, class_243 position) {
    public class_3218 method_9225() {
        return world;
    }
}
