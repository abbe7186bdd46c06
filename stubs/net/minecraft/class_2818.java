// Stand-in for Minecraft's loaded chunk (intermediary class_2818): its position, its sections from the world's
// bottom up and its block entities.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class class_2818 {
    private final class_1937 world;
    private final class_1923 pos;
    private final class_2826[] sections;
    private final Map<class_2338, class_2586> blockEntities = new HashMap<>();

    public class_2818(class_1937 world) {
        this(world, new class_1923(0, 0));
    }

    public class_2818(class_1937 world, class_1923 pos) {
        this.world = world;
        this.pos = pos;
        this.sections = new class_2826[(world.method_31600() + 1 - world.method_31607()) >> 4];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new class_2826();
        }
    }

    public class_1937 method_12200() {
        return world;
    }

    public class_1923 method_12004() {
        return pos;
    }

    public class_2826 method_38259(int index) {
        return sections[index];
    }

    public class_2826[] method_12006() {
        return sections;
    }

    public int method_31602(int y) {
        return (y >> 4) - (world.method_31607() >> 4);
    }

    public int method_31603(int sectionY) {
        return sectionY - (world.method_31607() >> 4);
    }

    public int method_31604(int index) {
        return index + (world.method_31607() >> 4);
    }

    public class_2680 method_8320(class_2338 pos) {
        int index = method_31602(pos.method_10264());
        if (index < 0 || index >= sections.length) {
            return class_2246.field_10124.method_9564();
        }
        return sections[index].method_12254(pos.method_10263() & 15, pos.method_10264() & 15, pos.method_10260() & 15);
    }

    public class_2680 method_12010(class_2338 pos, class_2680 state, int flags) {
        int index = method_31602(pos.method_10264());
        if (index < 0 || index >= sections.length) {
            return null;
        }
        return sections[index].method_12256(pos.method_10263() & 15, pos.method_10264() & 15, pos.method_10260() & 15, state);
    }

    /** The y of the highest block of the column that the heightmap type counts, or one below the world. */
    public int method_12005(class_2902.class_2903 type, int x, int z) {
        for (int y = world.method_31600(); y >= world.method_31607(); y--) {
            class_2338 at = new class_2338(pos.method_8326() + x, y, pos.method_8328() + z);
            if (type.counts(world, at, method_8320(at))) {
                return y;
            }
        }
        return world.method_31607() - 1;
    }

    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    public void method_12216(class_2586 blockEntity) {
        blockEntity.method_31662(world);
        blockEntities.put(blockEntity.method_11016(), blockEntity);
    }

    /** Loads the chunk from a packet's data: no chunk data crosses a network here, so there is nothing to read;
     *  heightmaps are worked out from the blocks when asked. */
    public void method_12224(class_2540 buffer, class_2487 heightmaps, Consumer<class_6603.class_6605> blockEntities) {
    }
}
