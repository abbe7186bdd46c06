// Stand-in for Minecraft's server chunk manager (intermediary class_3215): the loaded chunks of a world.
package net.minecraft;

public class class_3215 {
    private final class_1937 world;

    public class_3215(class_1937 world) {
        this.world = world;
    }

    public class_2818 method_21730(int chunkX, int chunkZ) {
        return world.loadedChunk(chunkX, chunkZ);
    }
}
