// Stand-in for Minecraft's server chunk manager (intermediary class_3215): the loaded chunks of a world, its
// light provider and its chunk map.
package net.minecraft;

public class class_3215 {
    private final class_1937 world;
    private final class_3227 lightProvider = new class_3227();
    public final class_3898 field_17254;

    public class_3215(class_1937 world) {
        this.world = world;
        this.field_17254 = new class_3898(world);
    }

    public class_2818 method_21730(int chunkX, int chunkZ) {
        return world.loadedChunk(chunkX, chunkZ);
    }

    public class_3227 method_17293() {
        return lightProvider;
    }

    /** Sends the packet to every player of the world, the entity itself included. */
    public void method_18751(class_1297 entity, class_2596<?> packet) {
        if (world instanceof class_3218 serverWorld) {
            for (class_3222 player : serverWorld.method_18456()) {
                if (player.field_13987 != null) {
                    player.field_13987.method_14364(packet);
                }
            }
        }
    }
}
