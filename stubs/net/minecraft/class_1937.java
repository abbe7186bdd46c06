// Stand-in for Minecraft's world (intermediary class_1937): chunks of block states from y -64 to 319,
// loaded when first asked for, a block raycast over them, heights, a random source, damage sources and rules.
package net.minecraft;

import com.mojang.serialization.Codec;
import cyou.rimuru.rimulib.api.CarveApi;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1922 {
    public static final Codec<class_5321<class_1937>> field_25178 = class_5321.codec(class_5321.WORLD);
    public static final class_5321<class_1937> field_25179 = class_5321.of(class_5321.WORLD, "minecraft", "overworld");

    private final Map<Long, class_2818> chunks = new HashMap<>();
    private final class_5819 random = new class_5819();
    private final class_8109 damageSources = new class_8109();
    private final class_1928 gameRules = new class_1928();
    private final class_5455 registries = new class_5455();
    private class_1267 difficulty = class_1267.field_5802;

    public final boolean field_9236 = !(this instanceof class_3218);

    public abstract class_5321<class_1937> method_27983();

    /** The server this world runs on; none for a world that is not a server's. */
    public MinecraftServer method_8503() {
        return null;
    }

    public boolean method_8608() {
        return !(this instanceof class_3218);
    }

    public abstract long method_75260();

    public long method_8510() {
        return method_75260();
    }

    public class_5819 method_8409() {
        return random;
    }

    public class_8109 method_48963() {
        return damageSources;
    }

    public class_1928 method_8450() {
        return gameRules;
    }

    public class_5455 method_30349() {
        return registries;
    }

    public class_1267 method_8407() {
        return difficulty;
    }

    /** An entity status byte goes to the players tracking it; nothing to show on this side. */
    public void method_8421(class_1297 entity, byte status) {
    }

    /** A sound heard by the players near it; this stand-in plays no sounds. */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
            float volume, float pitch) {
    }

    public int method_31607() {
        return -64;
    }

    /** The light level of this type at the position: light is not computed in this stand-in. */
    public int method_8314(class_1944 type, class_2338 pos) {
        return 0;
    }

    public int method_31600() {
        return 319;
    }

    class_2818 loadedChunk(int chunkX, int chunkZ) {
        return chunks.get(((long) chunkX << 32) ^ (chunkZ & 0xffffffffL));
    }

    public boolean method_8393(int chunkX, int chunkZ) {
        return loadedChunk(chunkX, chunkZ) != null;
    }

    public boolean method_22340(class_2338 pos) {
        return method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    public class_2818 method_8500(class_2338 pos) {
        return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
    }

    /** The y of the block above the highest block of the column that the heightmap type counts. */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        return method_8497(x >> 4, z >> 4).method_12005(type, x & 15, z & 15) + 1;
    }

    public class_2818 method_8497(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(((long) chunkX << 32) ^ (chunkZ & 0xffffffffL), key -> new class_2818(this, new class_1923(chunkX, chunkZ)));
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4).method_8320(pos);
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2818 chunk = method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
        if (this instanceof class_3218 level) {
            CarveApi.blockChanged(level, chunk, pos, chunk.method_8320(pos));
        }
        return chunk.method_12010(pos, state, flags) != null;
    }

    /** The entities the level holds. */
    protected abstract List<class_1297> heldEntities();

    /** The entity with this network id, or null. */
    public class_1297 method_8469(int id) {
        for (class_1297 entity : heldEntities()) {
            if (entity.method_5628() == id) {
                return entity;
            }
        }
        return null;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : heldEntities()) {
            if (type.isInstance(entity) && entity.method_5829().method_994(box) && test.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public List<? extends class_1657> method_18456() {
        return List.of();
    }

    /** Walks the block grid from the start to the end; the first block with a collision shape is the hit. */
    public class_3965 method_17742(class_3959 context) {
        class_243 from = context.start;
        class_243 to = context.end;
        double[] d = {to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350};
        double[] o = {from.field_1352, from.field_1351, from.field_1350};
        int[] cell = {class_3532.method_15357(o[0]), class_3532.method_15357(o[1]), class_3532.method_15357(o[2])};
        int[] end = {class_3532.method_15357(to.field_1352), class_3532.method_15357(to.field_1351), class_3532.method_15357(to.field_1350)};
        class_2350[][] faces = {{class_2350.field_11034, class_2350.field_11039}, {class_2350.field_11036, class_2350.field_11033},
                {class_2350.field_11035, class_2350.field_11043}};
        double[] next = new double[3];
        for (int a = 0; a < 3; a++) {
            next[a] = d[a] == 0 ? Double.MAX_VALUE : ((d[a] > 0 ? cell[a] + 1 : cell[a]) - o[a]) / d[a];
        }
        double t = 0;
        class_2350 face = class_2350.field_11036;
        for (int step = 0; step < 4096; step++) {
            class_2338 pos = new class_2338(cell[0], cell[1], cell[2]);
            if (!method_8320(pos).method_26220(this, pos).method_1110()) {
                return new class_3965(new class_243(o[0] + d[0] * t, o[1] + d[1] * t, o[2] + d[2] * t), face, pos, false);
            }
            if (cell[0] == end[0] && cell[1] == end[1] && cell[2] == end[2]) {
                break;
            }
            int a = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[a] > 1) {
                break;
            }
            t = next[a];
            cell[a] += d[a] > 0 ? 1 : -1;
            next[a] += Math.abs(1 / d[a]);
            face = faces[a][d[a] > 0 ? 1 : 0];
        }
        class_2350 side = class_2350.field_11036;
        return new class_3965(to, side, class_2338.method_49637(to.field_1352, to.field_1351, to.field_1350), true);
    }
}
