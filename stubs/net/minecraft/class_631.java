// Stand-in for Minecraft's client chunk manager (intermediary class_631): the chunks the client world has.
package net.minecraft;

public class class_631 {
    private final class_638 world;

    public class_631(class_638 world) {
        this.world = world;
    }

    /** The chunk at these chunk coordinates; when it is not there, null, or a new chunk if asked to create it. */
    public class_2818 method_12126(int chunkX, int chunkZ, boolean create) {
        return create ? world.method_8497(chunkX, chunkZ) : world.loadedChunk(chunkX, chunkZ);
    }
}
