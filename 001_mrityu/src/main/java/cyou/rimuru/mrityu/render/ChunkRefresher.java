package cyou.rimuru.mrityu.render;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2672;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Keeps the players' copy of the arena in step with the server, and the arena itself at hand.
 * Chunks whose sections or lamps were changed without block updates are sent again, whole and with
 * their light, to the players who see them; the chunks sent during a ritual are remembered so the
 * players in them can be spared. After every start the stand is looked up again in its column, and
 * the stand stays unusable until it has been found there.
 */
public final class ChunkRefresher {
    private static final int LOCATE_INTERVAL = 20;
    private static final int ARENA_REACH = 24;

    private static boolean located;
    private static final LongOpenHashSet refreshed = new LongOpenHashSet();

    private ChunkRefresher() {}

    public static void reset() {
        located = false;
        refreshed.clear();
    }

    public static boolean isBusy() {
        return !located;
    }

    public static void refreshChunks(class_3218 level, long[] chunks) {
        for (long key : chunks) {
            refreshed.add(key);
            class_2818 chunk = level.method_14178().method_21730(class_1923.method_8325(key), class_1923.method_8332(key));
            if (chunk == null) {
                continue;
            }
            class_2672 packet = new class_2672(chunk, level.method_22336(), null, null);
            for (class_3222 player : level.method_14178().field_17254.method_17210(chunk.method_12004(), false)) {
                player.field_13987.method_14364(packet);
            }
        }
    }

    public static void tick(class_3218 level, RitualEventData data, long time, boolean bossPresent,
                            boolean eventRunning, int mask) {
        if (!located && time % LOCATE_INTERVAL == 0L) {
            located = locateStand(level, data);
        }
        if (!eventRunning && !bossPresent && mask == 0) {
            refreshed.clear();
        }
    }

    /** Loads the chunks the arena's lamps and pillars stand in, so they can be switched from afar. */
    public static void keepLoaded(class_3218 level) {
        class_2338 stand = MathUtil.blockPos(0);
        for (int chunkX = (stand.method_10263() - ARENA_REACH) >> 4; chunkX <= (stand.method_10263() + ARENA_REACH) >> 4; chunkX++) {
            for (int chunkZ = (stand.method_10260() - ARENA_REACH) >> 4; chunkZ <= (stand.method_10260() + ARENA_REACH) >> 4; chunkZ++) {
                level.method_8497(chunkX, chunkZ);
            }
        }
    }

    public static boolean inArea(double x, double z) {
        return refreshed.contains(class_1923.method_8331((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4));
    }

    private static boolean locateStand(class_3218 level, RitualEventData data) {
        class_2338 column = MathUtil.blockPos(0);
        class_2818 chunk = level.method_14178().method_21730(column.method_10263() >> 4, column.method_10260() >> 4);
        if (chunk == null) {
            return false;
        }
        for (int y = level.method_31600() - 1; y >= level.method_31607(); y--) {
            if (chunk.method_8320(MathUtil.blockPos(y)).method_27852(ModBlocks.SPECIAL_BLOCK_ONE)) {
                data.setTarget(y);
                return true;
            }
        }
        return false;
    }
}
