/*
 * Temporarily replaces the terrain above an arena floor with air and puts it back on a later tick.
 * One static session is created when the tick enters an activation window. It scans the covered
 * chunks a batch per tick and builds air-filled copies of every section that holds blocks above a
 * column's floor, then writes the original sections to a world file once the scan ends. At the
 * apply tick the copies are swapped in and players, loose mobs and a boss path are recorded; each
 * following tick eases them along, until the finish tick swaps the originals back, rebuilds block
 * entities and relights. Tick thresholds, file names, tag keys and log text come from cached
 * per-slot lookups at the end of the class.
 */
package cyou.rimuru.mrityu.render;

import com.mojang.serialization.Codec;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.boss.ReviveMob;
import cyou.rimuru.rimulib.api.CarveApi;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_11897;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2509;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2709;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2841;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3227;
import net.minecraft.class_3532;
import net.minecraft.class_4076;
import net.minecraft.class_5218;
import net.minecraft.class_7477;

/**
 * Temporarily carves out the terrain above the arena ground, moves the
 * tracked entities while the carve is applied, and afterwards swaps the
 * original chunk sections back. The removed sections are also written to
 * disk so that an unfinished carve can be undone on the next load.
 */
public final class CarveController {

    private static final int CARVE_TICKS = 216;
    /**
     * Chunks scanned per tick before fullSpawnTick is reached; a session covering 40 chunks would
     * need five ticks to finish scanning at this rate.
     */
    private static final int CHUNKS_PER_TICK = 8;
    static final int SCAN_HEIGHT = 261;

    /**
     * Added to a column's stored height when a player stands below the surface, so with a stored
     * height of 72 the player is carried to y = 72.5.
     */
    private static final double HALF_BLOCK = 0.5;
    /**
     * The boss target is raised to at least this many blocks above the highest sampled surface; a
     * peak of 74 gives a floor of 76.
     */
    private static final double PEAK_MARGIN = 2.0;
    /**
     * Spacing of the 3 by 3 sample grid around the carve centre used for the boss target, giving x
     * and z offsets of -5, 0 and 5, nine columns in all.
     */
    private static final int GRID_STEP = 5;

    /** Sections and block data removed from one chunk. */
    private static final class ChunkCarve {
        /**
         * Packed chunk key as built by class_1923.method_8331; method_8325 and method_8332 unpack
         * its x and z.
         */
        final long chunkPos;
        /**
         * Original sections that were carved, indexed like the chunk's own section array; an index
         * stays null when nothing in that section was removed.
         */
        final class_2826[] sections;
        /**
         * Air-filled replacements with the same indexing as sections; an index is set exactly when
         * the matching original is set, since scanChunk writes both together.
         */
        final class_2826[] carvedSections;
        /**
         * Highest removed non-air y for each column, indexed z * 16 + x, left at Integer.MIN_VALUE
         * when nothing was removed; finishCarve relights at these heights.
         */
        final int[] topY = new int[16 * 16];
        /**
         * Removed states that pass class_7477.method_46397, keyed by immutable position and
         * replayed through method_66016 at apply and again at finish.
         */
        final Map<class_2338, class_2680> blockOverrides = new HashMap<>();
        /**
         * Serialized block entities of removed blocks, kept so they can be rebuilt after the
         * originals return and written into the save file.
         */
        final Map<class_2338, class_2487> blockEntityNbt = new HashMap<>();

        /**
         * Both arrays are sized to the chunk's section count so that each index lines up with
         * method_12006 when CarveApi.swap receives them.
         */
        ChunkCarve(long chunkPos, int sectionCount) {
            this.chunkPos = chunkPos;
            this.sections = new class_2826[sectionCount];
            this.carvedSections = new class_2826[sectionCount];
            // MIN_VALUE marks a column with no removed block, so Math.max in scanChunk picks up
            // the first real y.
            Arrays.fill(this.topY, Integer.MIN_VALUE);
        }
    }

    /**
     * A null entity marks the boss path entry; from and to are the ends of the eased path and
     * noGravity is the flag to put back on release.
     */
    private record TrackedEntity(class_1297 entity,
                                 class_243 from,
                                 class_243 to,
                                 boolean noGravity) {}

    /**
     * State of one carve, from the first scanned chunk until finishCarve clears it; cursor,
     * loadQueued and applied track progress between ticks.
     */
    private static final class CarveSession {
        final int groundY;
        /**
         * Every chunk overlapping the carve bounds, ordered by chunk x and then chunk z; scanning
         * walks this array through cursor.
         */
        final long[] chunkKeys;
        final List<ChunkCarve> chunks = new ArrayList<>();
        /** Surface height per column, indexed (z - minZ) * width + (x - minX). */
        final int[] heights;
        /**
         * minX, minZ and width define the heights grid; any world column maps to (z - minZ) *
         * width + (x - minX).
         */
        final int minX;
        final int minZ;
        final int width;
        /**
         * Index of the next key in chunkKeys to scan; it equals chunkKeys.length once scanning is
         * complete.
         */
        int cursor;
        /**
         * Set once the save file has been written, so saveState runs at most once per session even
         * though loadNextColumns keeps being called.
         */
        boolean loadQueued;
        /**
         * Set by applyCarve; from then on tickCarve only moves entities or finishes, and no more
         * chunks are scanned.
         */
        boolean applied;
        final List<TrackedEntity> tracked = new ArrayList<>();

        /**
         * The bounds array is read as inclusive minX, minZ, maxX, maxZ: bounds 0, 0, 31, 47 give
         * width 32, a heights grid of 32 * 48 cells and chunk keys for chunk x 0..1 and z 0..2,
         * six in all.
         */
        CarveSession(int groundY) {
            this.groundY = groundY;
            int[] bounds = MathUtil.carveBounds();
            this.minX = bounds[0];
            this.minZ = bounds[1];
            this.width = bounds[2] - bounds[0] + 1;
            this.heights = new int[width * (bounds[3] - bounds[1] + 1)];
            Arrays.fill(this.heights, Integer.MIN_VALUE);
            List<Long> keys = new ArrayList<>();
            // The shift floors negative coordinates too, so block x -1 falls in chunk -1 rather
            // than chunk 0.
            for (int cx = bounds[0] >> 4; cx <= bounds[2] >> 4; cx++) {
                for (int cz = bounds[1] >> 4; cz <= bounds[3] >> 4; cz++)
                    keys.add(class_1923.method_8331(cx, cz));
            }
            this.chunkKeys = keys.stream().mapToLong(Long::longValue).toArray();
        }

        /**
         * Looks up a stored surface height, returning Integer.MIN_VALUE outside the grid or for a
         * column that was never scanned or had no floor.
         */
        int heightAt(int worldX, int worldZ) {
            int index = (worldZ - this.minZ) * this.width + worldX - this.minX;
            // The test against width keeps an x past the right edge from reading the next row;
            // with width 32 and minX 0, x 32 at z minZ would otherwise land on index 32, the first
            // cell of row one.
            if (index < 0 || index >= this.heights.length
                || worldX - this.minX >= this.width) return Integer.MIN_VALUE;
            return this.heights[index];
        }
    }

    /**
     * The only session, shared by every caller of this class; null when no carve is in progress.
     */
    private static CarveSession active;

    /** Boss tracked while the carve is applied, or null. */
    private static BossMonster activeBoss;

    private CarveController() {}

    /**
     * Drops the session reference only; swapped sections, tracked entities, activeBoss and any
     * save file stay as they are.
     */
    public static void reset() {
        active = null;
    }

    /**
     * True only between applyCarve and finishCarve, not while chunks are still being scanned.
     */
    public static boolean isActive() {
        return active != null && active.applied;
    }

    /**
     * Drives the carve: starts a session inside the activation window, scans
     * chunks, applies the carve and collects entities, then moves the
     * entities until the finish tick restores the world.
     */
    public static void tickCarve(class_3218 serverLevel, int groundY, long tick, BossMonster boss) {
        // A session starts only while the tick lies in the half-open window from activationStart
        // to activationEnd; a tick that skips the whole window starts nothing.
        if (active == null && tick >= activationStart() && tick < activationEnd()) {
            active = new CarveSession(groundY);
        }

        // Past sessionEnd an unapplied session is neither scanned nor applied, and it stays in
        // active until reset or loadState replaces it.
        if (active != null && !active.applied && tick < sessionEnd()) {
            // Scan a few chunks per tick, or all remaining ones once past the threshold.
            loadNextColumns(serverLevel, tick >= fullSpawnTick()
                ? Integer.MAX_VALUE : CHUNKS_PER_TICK);
            // Apply runs after this tick's scan batch; applyCarve swaps only chunks already in
            // session.chunks, and once applied is set no further chunks are scanned.
            if (tick >= applyTick()) {
                applyCarve(serverLevel);
                collectEntities(serverLevel, boss);
            }
        }

        // Because applied is set just above, moving starts on the apply tick itself; on finishTick
        // the restore runs instead of a final move.
        if (active != null && active.applied) {
            if (tick >= finishTick()) {
                finishCarve(serverLevel);
            } else {
                moveEntities(serverLevel, tick);
            }
        }
    }

    // -- Scan -----------------------------------------------------------

    private static void loadNextColumns(class_3218 serverLevel, int limit) {
        // Scans up to limit chunks starting at cursor; a limit of Integer.MAX_VALUE drains every
        // remaining key in one call.
        CarveSession session = active;
        int processed = 0;
        while (processed < limit && session.cursor < session.chunkKeys.length) {
            long key = session.chunkKeys[session.cursor];
            // Each chunk is fetched by the coordinates unpacked from its key, and its scan result
            // is appended in key order.
            class_2818 chunk = serverLevel.method_8497(
                class_1923.method_8325(key), class_1923.method_8332(key));
            session.chunks.add(scanChunk(serverLevel, session, chunk));
            processed++;
            session.cursor++;
        }
        // The save is written on the first call after the last key is scanned, using the
        // block-state container codec taken from the level's registry access.
        if (session.cursor >= session.chunkKeys.length && !session.loadQueued) {
            session.loadQueued = true;
            saveState(serverLevel, session,
                class_11897.method_74159(serverLevel.method_30349()).comp_4787());
        }
    }

    /**
     * Builds one ChunkCarve: per column it takes the floor from MathUtil.columnTop and the top
     * from a heightmap, then copies only the sections that hold non-air blocks between them and
     * sets those blocks to air in the copy.
     */
    private static ChunkCarve scanChunk(class_3218 serverLevel,
                                        CarveSession session, class_2818 chunk) {
        class_2826[] sections = chunk.method_12006();
        ChunkCarve carve = new ChunkCarve(
            chunk.method_12004().method_8324(), sections.length);
        int chunkX = chunk.method_12004().method_8326();
        int chunkZ = chunk.method_12004().method_8328();
        int[] columnLow = new int[16 * 16];
        int[] columnHigh = new int[16 * 16];
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;

        for (int index = 0; index < 16 * 16; index++) {
            // The column index keeps x in its low four bits and z above them, so index 37 is local
            // x 5, z 2.
            int x = chunkX + (index & 15);
            int z = chunkZ + (index >> 4);
            int bottom = MathUtil.columnTop(x, z, session.groundY);
            columnLow[index] = bottom;
            columnHigh[index] = Integer.MIN_VALUE;
            // A floor of Integer.MIN_VALUE means columnTop excludes this column, so it gets no
            // height and no carve.
            if (bottom == Integer.MIN_VALUE) continue;
            // This write has no bounds check, so it depends on every column with a floor lying
            // inside carveBounds.
            int worldIndex = (z - session.minZ) * session.width + x - session.minX;
            // Stores one above the value of the field_13203 heightmap; heightAt and the player and
            // boss targets read this number.
            session.heights[worldIndex] = chunk.method_12005(
                class_2902.class_2903.field_13203,
                x & 15, z & 15) + 1;
            int top = chunk.method_12005(
                class_2902.class_2903.field_13202,
                x & 15, z & 15);
            // Columns whose field_13202 top is below the floor are left untouched; the rest widen
            // the minY to maxY span used to pick sections.
            if (top >= bottom) {
                columnHigh[index] = top;
                minY = Math.min(minY, bottom);
                maxY = Math.max(maxY, top);
            }
        }
        // With no carvable column the result keeps all-null arrays, and hasSections later skips
        // the chunk.
        if (minY > maxY) return carve;

        class_2680 fillState = class_2246.field_10124.method_9564();
        class_2338.class_2339 mutablePos = new class_2338.class_2339();
        for (int i = 0; i < sections.length; i++) {
            class_2826 original = sections[i];
            // Section coordinate turned into the block y of its lowest layer, so section
            // coordinate -4 starts at y -64.
            int sectionMinY = class_4076.method_18688(chunk.method_31604(i));
            // Sections entirely outside the minY to maxY span, and sections for which method_38292
            // is true, are kept as they are.
            if (sectionMinY + 15 < minY || sectionMinY > maxY
                || original.method_38292()) continue;
            // Stays null until the first non-air block is found, so sections with nothing to
            // remove are neither copied nor swapped.
            class_2841<class_2680> replacementStates = null;

            for (int index = 0; index < 16 * 16; index++) {
                if (columnHigh[index] == Integer.MIN_VALUE) continue;
                // Clamps the column's span to this section: a column from 70 to 85 covers y 70..79
                // in the section starting at 64 and y 80..85 in the one starting at 80.
                int localMin = Math.max(columnLow[index], sectionMinY);
                int localMax = Math.min(columnHigh[index], sectionMinY + 15);
                int x = index & 15;
                int z = index >> 4;
                for (int y = localMin; y <= localMax; y++) {
                    class_2680 state = original.method_12254(x, y - sectionMinY, z);
                    // Air blocks are skipped, so topY, the overrides and the block entity records
                    // cover only blocks that are really removed.
                    if (state.method_26215()) continue;
                    if (replacementStates == null) {
                        // The copy is made on first need, and edits go to the copy only; the
                        // original container stays whole for the restore and the save.
                        replacementStates = original
                            .method_12265().method_39957();
                    }
                    replacementStates.method_35321(x, y - sectionMinY, z, fillState);
                    // Keeps the highest removed y of the column across all sections, since the
                    // loops walk sections and then y upward.
                    carve.topY[index] = Math.max(carve.topY[index], y);
                    mutablePos.method_10103(chunkX + x, y, chunkZ + z);
                    // method_10062 takes an immutable copy because mutablePos is reused for every
                    // block; storing it directly would let later blocks change the map keys.
                    if (class_7477.method_46397(state)) {
                        carve.blockOverrides.put(mutablePos.method_10062(), state);
                    }
                    // Block entities are serialized with the level's registry access before the
                    // carve, since the swapped-in air section has no block entities.
                    if (state.method_31709()) {
                        class_2586 blockEntity = chunk.method_8321(mutablePos);
                        if (blockEntity != null) {
                            carve.blockEntityNbt.put(
                                mutablePos.method_10062(),
                                blockEntity.method_38242(serverLevel.method_30349()));
                        }
                    }
                }
            }
            if (replacementStates != null) {
                // The new section pairs the air-filled states with the original's method_38294
                // container, and method_12253 is run on it before use, as loadState also does.
                class_2826 carved = new class_2826(
                    replacementStates, original.method_38294());
                carved.method_12253();
                // Original and carved are stored at the same index, which is what lets finishCarve
                // and applyCarve pass whole arrays to CarveApi.swap.
                carve.sections[i] = original;
                carve.carvedSections[i] = carved;
            }
        }
        return carve;
    }

    // -- Apply / finish -------------------------------------------------

    private static void applyCarve(class_3218 serverLevel) {
        // Swaps in the carved sections of every scanned chunk that has any, replaying each
        // override with method_66016 first, then relighting the chunk.
        CarveSession session = active;
        class_2680 air = class_2246.field_10124.method_9564();
        for (ChunkCarve carve : session.chunks) {
            class_2818 chunk = serverLevel.method_8497(
                class_1923.method_8325(carve.chunkPos), class_1923.method_8332(carve.chunkPos));
            // hasSections lets chunks with nothing carved skip the overrides, swap and relight
            // entirely.
            if (!hasSections(carve.carvedSections)) continue;
            for (Map.Entry<class_2338, class_2680> entry
                    : carve.blockOverrides.entrySet()) {
                serverLevel.method_66016(entry.getKey(), entry.getValue(), air);
            }
            CarveApi.swap(serverLevel, chunk, carve.carvedSections);
            CarveApi.relight(serverLevel, chunk);
        }
        session.applied = true;
        // The logged count is session.chunks.size(), which includes chunks that had nothing to
        // swap.
        MrityuDemo.LOGGER.info(applyLogMessage(), new Object[]{session.chunks.size()});
    }

    /**
     * Undoes the carve: active is cleared first, so isActive turns false, then each carved chunk
     * gets its originals back, its overrides replayed from air to the old state, its block
     * entities rebuilt and its light refreshed.
     */
    private static void finishCarve(class_3218 serverLevel) {
        CarveSession session = active;
        active = null;
        class_2680 air = class_2246.field_10124.method_9564();
        // One light engine handle from the chunk manager is shared by every per-column call below.
        class_3227 lightEngine = serverLevel.method_14178().method_17293();
        List<Long> refresh = new ArrayList<>();
        for (ChunkCarve carve : session.chunks) {
            // The same test as in applyCarve, on the originals, so only chunks that were swapped
            // are restored and refreshed.
            if (!hasSections(carve.sections)) continue;
            class_2818 chunk = serverLevel.method_8497(
                class_1923.method_8325(carve.chunkPos), class_1923.method_8332(carve.chunkPos));
            CarveApi.swap(serverLevel, chunk, carve.sections);
            for (Map.Entry<class_2338, class_2680> entry
                    : carve.blockOverrides.entrySet()) {
                serverLevel.method_66016(entry.getKey(), air, entry.getValue());
            }
            // Runs after the swap so each block entity is rebuilt against the restored block state
            // rather than air.
            restoreBlockEntities(serverLevel, chunk, carve.blockEntityNbt);
            CarveApi.relight(serverLevel, chunk);
            int chunkX = chunk.method_12004().method_8326();
            int chunkZ = chunk.method_12004().method_8328();
            // Each column with a removed block gets a light check at its highest removed y, after
            // the whole-chunk relight.
            for (int index = 0; index < 16 * 16; index++) {
                if (carve.topY[index] != Integer.MIN_VALUE) {
                    lightEngine.method_15513(new class_2338(chunkX + (index & 15),
                        carve.topY[index], chunkZ + (index >> 4)));
                }
            }
            refresh.add(carve.chunkPos);
        }
        // Only chunks that were actually restored are refreshed, and their count goes to the log.
        ChunkRefresher.refreshChunks(serverLevel,
            refresh.stream().mapToLong(Long::longValue).toArray());
        // Entities are released and the save file deleted only after every chunk has its originals
        // back.
        releaseEntities(session);
        deleteSave(serverLevel);
        MrityuDemo.LOGGER.info(finishLogMessage(), new Object[]{refresh.size()});
    }

    /**
     * Rebuilds each saved block entity from its NBT against the block state now in the chunk; a
     * null result from method_11005 is skipped and the rest are added with method_12216.
     */
    private static void restoreBlockEntities(class_3218 serverLevel,
                                             class_2818 chunk,
                                             Map<class_2338, class_2487> blockEntities) {
        for (Map.Entry<class_2338, class_2487> entry : blockEntities.entrySet()) {
            class_2680 state = chunk.method_8320(entry.getKey());
            class_2586 blockEntity = class_2586.method_11005(entry.getKey(),
                state, entry.getValue(), serverLevel.method_30349());
            if (blockEntity != null) chunk.method_12216(blockEntity);
        }
    }

    /**
     * Returns true as soon as one entry is non-null; an empty array or one of all nulls gives
     * false.
     */
    private static boolean hasSections(class_2826[] sections) {
        for (class_2826 section : sections) {
            if (section != null) return true;
        }
        return false;
    }

    // -- Entity transport -----------------------------------------------

    private static void collectEntities(class_3218 serverLevel,
                                        BossMonster boss) {
        // Rebuilds the tracked list from scratch in three groups: players inside the carve area,
        // other live entities high in the carve box, and an optional boss path entry.
        CarveSession session = active;
        session.tracked.clear();
        for (class_3222 player : serverLevel.method_18456()) {
            // Spectators (method_7325) and players outside the carve area are not tracked.
            if (player.method_7325() || !MathUtil.inCarveArea(
                    player.method_31477(), player.method_31479())) continue;
            int ground = session.heightAt(
                player.method_31477(), player.method_31479());
            class_243 origin = player.method_73189();
            double overworld = origin.field_1351;
            // The negated test also catches a NaN y; a player at 65.0 over a stored height of 72
            // is sent to 72.5, while one at 80 keeps y and is only frozen in place.
            if (ground != Integer.MIN_VALUE && !(overworld >= ground)) {
                overworld = ground + HALF_BLOCK;
            }
            session.tracked.add(new TrackedEntity(player, origin,
                new class_243(origin.field_1352, overworld, origin.field_1350),
                player.method_5740()));
        }
        int[] bounds = MathUtil.carveBounds();
        // The box starts 60 blocks above the floor and reaches method_31600 at the top, with plus
        // one on maxX and maxZ so the last block column is inside.
        class_238 carveBox = new class_238(bounds[0], session.groundY + 60,
            bounds[1], bounds[2] + 1,
            serverLevel.method_31600(), bounds[3] + 1);
        // Picks non-player, non-ReviveMob, living entities in the carve area whose y is at least
        // one below their column floor from columnTop.
        for (class_1297 entity : serverLevel.method_8333((class_1297) null, carveBox,
                candidate -> !(candidate instanceof class_1657)
                    && !(candidate instanceof ReviveMob)
                    && candidate.method_5805()
                    && MathUtil.inCarveArea(candidate.method_31477(),
                        candidate.method_31479())
                    && candidate.method_23318() >= MathUtil.columnTop(
                        candidate.method_31477(), candidate.method_31479(),
                        session.groundY) - 1)) {
            // These entries use the same point for from and to, so moveEntities pins them in
            // place; gravity is turned off and the old flag kept for release.
            session.tracked.add(new TrackedEntity(entity,
                entity.method_73189(), entity.method_73189(),
                entity.method_5740()));
            entity.method_5875(true);
        }
        // The boss gets a path only when canMoveFreely allows it; otherwise activeBoss stays null
        // and getCarvePosition returns null.
        if (boss != null && boss.canMoveFreely()) {
            class_243 fieldCenter = MathUtil.carveCenter(session.groundY);
            int bestHeight = Integer.MIN_VALUE;
            for (int x = -GRID_STEP;
                    x <= GRID_STEP; x += GRID_STEP) {
                for (int z = -GRID_STEP;
                        z <= GRID_STEP; z += GRID_STEP) {
                    // Takes the highest stored surface among the nine grid columns; columns
                    // outside the grid return MIN_VALUE and lose every Math.max.
                    bestHeight = Math.max(bestHeight, session.heightAt(
                        class_3532.method_15357(fieldCenter.field_1352) + x,
                        class_3532.method_15357(fieldCenter.field_1350) + z));
                }
            }
            // If no sample had a height, the target keeps the centre's y; otherwise heights up to
            // 74 over a centre y of 65 give max(65, 76) = 76.
            double bossTarget = bestHeight == Integer.MIN_VALUE
                ? fieldCenter.field_1351
                : Math.max(fieldCenter.field_1351, bestHeight + PEAK_MARGIN);
            // The entry with a null entity is the boss path, read by getCarvePosition; only one
            // such entry is added per collect.
            session.tracked.add(new TrackedEntity(null,
                fieldCenter, new class_243(fieldCenter.field_1352, bossTarget,
                fieldCenter.field_1350), false));
            // Set only together with the boss path entry, so isOwnedBy matches this boss only
            // while that entry exists.
            activeBoss = boss;
        }
    }

    // -- Transport progress ---------------------------------------------

    /** Smootherstep progress over 54 ticks from the ramp start, clamped to [0, 1]. */
    private static double smoothstep(long tick) {
        // Before rampStart the clamp gives 0 and entities stay at their start; from rampStart + 54
        // on it gives 1.
        double linear = class_3532.method_15350(
            (tick - rampStart()) / 54.0, 0.0, 1.0);
        // Quintic 6t^5 - 15t^4 + 10t^3; at t = 0.5, half of the 54 ticks, this is 0.125 * 4 = 0.5.
        return linear * linear * linear * (linear * (linear * 6 - 15) + 10);
    }

    /** Interpolated position of the boss entry at `tick`, or null. */
    public static class_243 getCarvePosition(long tick) {
        // Returns null unless a carve is applied and a boss was recorded; the first entry with no
        // entity is the boss path.
        if (active == null || !active.applied || activeBoss == null) {
            return null;
        }
        for (TrackedEntity tracked : active.tracked) {
            if (tracked.entity() != null) continue;
            double eased = smoothstep(tick);
            // method_35590 blends from the start towards the target by the eased fraction: from y
            // 65 to 76 at 0.5 gives 70.5.
            return tracked.from().method_35590(tracked.to(), eased);
        }
        return null;
    }

    /** Moves each tracked entity along its path for the current tick. */
    private static void moveEntities(class_3218 serverLevel, long tick) {
        // The eased fraction is computed once per tick and shared by every entry, so all tracked
        // entities move in step.
        double eased = smoothstep(tick);

        for (TrackedEntity tracked : active.tracked) {
            class_243 position = tracked.from().method_35590(tracked.to(), eased);
            if (tracked.entity() == null) continue; // the boss entry has no entity

            class_1297 entity = tracked.entity();
            // Removed entities and those now in another level are skipped for this tick but kept
            // in the list.
            if (entity.method_31481()
                    || entity.method_73183() != serverLevel) continue;
            // Velocity is set to zero and method_38785 is called every tick, so the entity holds
            // the computed spot instead of drifting.
            entity.method_18799(class_243.field_1353);
            entity.method_38785();

            // Players move through method_48105 and only while alive; other entities get their
            // position set directly with method_5859.
            if (entity instanceof class_3222 player) {
                if (player.method_5805()) {
                    player.method_48105(serverLevel, position.field_1352,
                        position.field_1351, position.field_1350,
                        class_2709.field_40711, 0f, 0f, false);
                }
            } else {
                entity.method_5859(position.field_1352, position.field_1351, position.field_1350);
            }
        }
    }

    /** Stops the tracked entities and restores their original gravity flag. */
    private static void releaseEntities(CarveSession session) {
        // Zeroes motion again and puts back each non-player's original gravity flag; players are
        // skipped because collectEntities never set theirs.
        for (TrackedEntity tracked : session.tracked) {
            class_1297 entity = tracked.entity();
            if (entity == null || entity.method_31481()) continue;
            entity.method_18799(class_243.field_1353);
            entity.method_38785();
            if (!(entity instanceof class_3222)) {
                entity.method_5875(tracked.noGravity());
            }
        }
        session.tracked.clear();
        // Clearing the boss here ends isOwnedBy matches and makes getCarvePosition return null.
        activeBoss = null;
    }

    /**
     * Compares references; while no boss is recorded, a null argument also returns true.
     */
    static boolean isOwnedBy(BossMonster boss) {
        return activeBoss == boss;
    }

    // -- Persistence ----------------------------------------------------

    private static Path savePath(class_3218 serverLevel) {
        // The file sits in a directory under the server's method_27050 root for
        // class_5218.field_24188, with directory and file name from the lookup slots.
        return serverLevel.method_8503().method_27050(class_5218.field_24188)
            .resolve(saveDirectory())
            .resolve(saveFileName());
    }

    /** Persists the original chunk sections so an unfinished carve can be undone on load. */
    private static void saveState(class_3218 serverLevel, CarveSession session,
                                  Codec<class_2841<class_2680>> codec) {
        // Writes one tag per saved original section holding chunk x, chunk z, section y coordinate
        // and the encoded block-state container, plus a list of block entity tags with their
        // positions added.
        class_2487 root = new class_2487();
        class_2499 sectionList = new class_2499();
        int sectionCount = 0;
        for (ChunkCarve carve : session.chunks) {
            class_2818 chunk = serverLevel.method_8497(
                class_1923.method_8325(carve.chunkPos), class_1923.method_8332(carve.chunkPos));
            for (int i = 0; i < carve.sections.length; i++) {
                if (carve.sections[i] == null) continue;
                class_2487 sectionTag = new class_2487();
                sectionTag.method_10569(saveChunkXKey(), class_1923.method_8325(carve.chunkPos));
                sectionTag.method_10569(saveChunkZKey(), class_1923.method_8332(carve.chunkPos));
                // method_31604 turns the array index into a section y coordinate, so the file
                // stays valid even if indices are counted differently on load.
                sectionTag.method_10569(saveSectionYKey(), chunk.method_31604(i));
                // getOrThrow raises on encoding failure; only IOException is caught below, so such
                // a failure leaves this method without writing a file.
                sectionTag.method_10566(saveStateKey(), codec
                    .encodeStart(class_2509.field_11560, carve.sections[i].method_12265())
                    .getOrThrow());
                sectionList.add(sectionTag);
                sectionCount++;
            }
        }
        root.method_10566(saveSectionListKey(), sectionList);
        class_2499 blockEntityList = new class_2499();
        for (ChunkCarve carve : session.chunks) {
            for (Map.Entry<class_2338, class_2487> entry
                    : carve.blockEntityNbt.entrySet()) {
                // The NBT is copied before the position keys are added, so the tag kept in
                // blockEntityNbt for finishCarve stays unchanged.
                class_2487 copy = entry.getValue().method_10553();
                copy.method_10569(saveBlockEntityXKey(), entry.getKey().method_10263());
                copy.method_10569(saveBlockEntityYKey(), entry.getKey().method_10264());
                copy.method_10569(saveBlockEntityZKey(), entry.getKey().method_10260());
                blockEntityList.add(copy);
            }
        }
        root.method_10566(saveBlockEntityListKey(), blockEntityList);
        // Parent directories are created first; an IO failure is only logged, and the carve goes
        // on without a file to restore from.
        try {
            Path path = savePath(serverLevel);
            Files.createDirectories(path.getParent());
            class_2507.method_30614(root, path);
            MrityuDemo.LOGGER.info(saveLogMessage(), new Object[]{sectionCount});
        } catch (IOException exception) {
            MrityuDemo.LOGGER.error(saveErrorMessage(), new Object[]{exception});
        }
    }

    /**
     * A missing file is not an error, and any other IO failure is only logged as a warning.
     */
    private static void deleteSave(class_3218 serverLevel) {
        try {
            Files.deleteIfExists(savePath(serverLevel));
        } catch (IOException exception) {
            MrityuDemo.LOGGER.warn(deleteWarnMessage(), new Object[]{exception});
        }
    }

    /** Restores a previously persisted carve. Returns true if state was loaded. */
    public static boolean loadState(class_3218 serverLevel) {
        // Both static fields are cleared first, so any session in memory is dropped before the
        // disk state is applied.
        active = null;
        activeBoss = null;
        Path path = savePath(serverLevel);
        if (!Files.exists(path)) return false;
        class_2487 root;
        try {
            // A read failure logs, deletes the file and returns false, so the same file is not
            // read again on the next load.
            root = class_2507.method_30613(path, class_2505.method_53898());
        } catch (IOException exception) {
            MrityuDemo.LOGGER.error(loadErrorMessage(), new Object[]{exception});
            deleteSave(serverLevel);
            return false;
        }
        Codec<class_2841<class_2680>> codec =
            class_11897.method_74159(serverLevel.method_30349()).comp_4787();
        Map<Long, class_2826[]> grouped = new HashMap<>();
        class_2499 sectionList = root.method_68569(loadSectionListKey());
        for (int i = 0; i < sectionList.size(); i++) {
            class_2487 entry = sectionList.method_68582(i);
            // Missing keys read as 0 through the method_68083 defaults; the load key lookups must
            // resolve to the same text as the save key lookups for the file to be read back.
            int chunkX = entry.method_68083(loadChunkXKey(), 0);
            int chunkZ = entry.method_68083(loadChunkZKey(), 0);
            class_2818 chunk = serverLevel.method_8497(chunkX, chunkZ);
            // Section y is turned back into an array index; indices outside the chunk's section
            // array are skipped.
            int index = chunk.method_31603(entry.method_68083(loadSectionYKey(), 0));
            if (index < 0 || index >= chunk.method_12006().length) continue;
            class_2841<class_2680> states = codec
                .parse(class_2509.field_11560, entry.method_10580(loadStateKey())).getOrThrow();
            // The decoded states are paired with the current section's method_38294 container, not
            // with anything from the file.
            class_2826 section = new class_2826(
                states, chunk.method_12006()[index].method_38294());
            section.method_12253();
            // Sections are grouped per chunk into arrays of the chunk's section length, null where
            // nothing was saved, which is the shape CarveApi.swap takes.
            grouped.computeIfAbsent(class_1923.method_8331(chunkX, chunkZ),
                key -> new class_2826[chunk.method_12006().length])[index] = section;
        }
        List<Long> refresh = new ArrayList<>();
        for (Map.Entry<Long, class_2826[]> entry : grouped.entrySet()) {
            class_2818 chunk = serverLevel.method_8497(
                class_1923.method_8325(entry.getKey()), class_1923.method_8332(entry.getKey()));
            CarveApi.swap(serverLevel, chunk, entry.getValue());
            CarveApi.relight(serverLevel, chunk);
            refresh.add(entry.getKey());
        }
        // Block entities are rebuilt after all sections are swapped, so each one sees the restored
        // block state; tags with the added position keys are passed as they are.
        class_2499 blockEntityList = root.method_68569(loadBlockEntityListKey());
        for (int i = 0; i < blockEntityList.size(); i++) {
            class_2487 tag = blockEntityList.method_68582(i);
            class_2338 pos = new class_2338(tag.method_68083(loadBlockEntityXKey(), 0),
                tag.method_68083(loadBlockEntityYKey(), 0),
                tag.method_68083(loadBlockEntityZKey(), 0));
            class_2818 chunk = serverLevel.method_8500(pos);
            class_2586 blockEntity = class_2586.method_11005(pos,
                chunk.method_8320(pos), tag, serverLevel.method_30349());
            if (blockEntity != null) {
                chunk.method_12216(blockEntity);
            }
        }
        ChunkRefresher.refreshChunks(serverLevel,
            refresh.stream().mapToLong(Long::longValue).toArray());
        // The file is deleted after a successful restore, so the next load finds nothing and
        // returns false.
        deleteSave(serverLevel);
        MrityuDemo.LOGGER.info(loadLogMessage(), new Object[]{refresh.size()});
        return true;
    }

    /**
     * Bootstrap matching bootstrapType: it seeds an int from the lookup class name and the
     * requested name, steps it per character and mixes it into that character, then returns a long
     * from four characters, an int from two, or an interned String.
     */
    private static Object decryptConstant(MethodHandles.Lookup caller,
                                          String name, Class<?> wanted,
                                          String cipherText) {
        // Operator precedence makes the xor apply to the whole sum of the two hash terms, not only
        // to the name's hash.
        int key = caller.lookupClass().getName().hashCode() * 31
            + name.hashCode() ^ 0xfdb943cf;
        char[] symbols = cipherText.toCharArray();
        for (int index = 0; index < symbols.length; index++) {
            key = key * 1103515245 + 12345;
            symbols[index] ^= key >>> 16;
        }
        if (wanted == long.class) {
            // The four characters are packed high to low, so characters 0x0001, 0, 0, 0x0002 give
            // 2^48 + 2; fewer than four characters throws an index error.
            return ((long) symbols[0] << 48) | ((long) symbols[1] << 32)
                | ((long) symbols[2] << 16) | symbols[3];
        }
        if (wanted == int.class) {
            return (symbols[0] << 16) | symbols[1];
        }
        return new String(symbols).intern();
    }

    /**
     * Holds the resolved value or the LinkageError of one lookup slot; the shared array has one
     * slot for each accessor below and bootstrapHandle.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells =
            new AtomicReferenceArray<>(35);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first result stored under a race, and the read afterwards
         * returns whichever result won.
         */
        static LinkageCell keep(int slot, Object value,
                                           LinkageError error) {
            cells.compareAndSet(slot, null,
                new LinkageCell(value, error));
            return cells.get(slot);
        }
        /**
         * A stored error is thrown again on every later call, so a failed slot keeps failing the
         * same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }
        /**
         * Invokes a call-site bootstrap and accepts only a CallSite whose target type equals the
         * third argument; Errors pass through and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap,
                                      Object... args) {
            try {
                Object returned = bootstrap.invokeWithArguments(args);
                if (!(returned instanceof CallSite site)) {
                    throw new ClassCastException();
                }
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return returned;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Needs a bootstrap whose first parameter is a Lookup; its result passes through an
         * identity handle of the requested class, so a value of the wrong type fails there.
         */
        static Object constant(MethodHandle bootstrap,
                                          Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0)
                        != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles
                    .identity((Class<?>) args[2])
                    .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        /**
         * Maps reflection failures to the matching LinkageError subclass, keeping an existing
         * LinkageError cause, and sets the cause to the original exception or its own cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError cause) return cause;
            LinkageError generated = new IncompatibleClassChangeError(
                thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                generated = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                generated = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                generated = new NoSuchFieldError(thrown.getMessage());
            }
            generated.initCause(thrown.getCause() == null
                ? thrown : thrown.getCause());
            return generated;
        }
        /**
         * The unchecked cast to T lets any throwable, checked ones included, be thrown without a
         * throws clause.
         */
        static <T extends Throwable> RuntimeException pass(
            Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Slot 1 caches the handle to decryptConstant; a lookup failure is stored and thrown from then
     * on.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1,
                    MethodHandles.lookup().findStatic(
                        CarveController.class,
                        "decryptConstant", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(thrown));
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(1, null, thrown);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The handle's type must match this exactly, since findStatic looks decryptConstant up by type
     * as well as name.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {
            MethodHandles.Lookup.class, String.class,
            Class.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Slot 0 holds the first tick of the activation window; like every accessor below, the first
     * call resolves through constant() and caches the value or the error.
     */
    private static long activationStart() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(0, null, thrown);
            }
        }
        return (long) cell.get();
    }

    /**
     * Slot 2: exclusive end of the activation window checked in tickCarve.
     */
    private static long activationEnd() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(2, null, thrown);
            }
        }
        return (long) cell.get();
    }

    /**
     * Slot 3: tick from which an unapplied session is no longer scanned or applied.
     */
    private static long sessionEnd() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(3, null, thrown);
            }
        }
        return (long) cell.get();
    }

    /**
     * Slot 4: tick from which loadNextColumns gets an unlimited batch.
     */
    private static long fullSpawnTick() {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(4, null, thrown);
            }
        }
        return (long) cell.get();
    }

    /**
     * Slot 5: tick at which applyCarve and collectEntities run.
     */
    private static long applyTick() {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(5, null, thrown);
            }
        }
        return (long) cell.get();
    }

    /**
     * Slot 6: tick at which finishCarve restores the world.
     */
    private static long finishTick() {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(6, null, thrown);
            }
        }
        return (long) cell.get();
    }

    /**
     * Slot 7: log text for applyCarve, given the chunk count as its one argument.
     */
    private static String applyLogMessage() {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(7, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 8: log text for finishCarve, given the refreshed chunk count.
     */
    private static String finishLogMessage() {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(8, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 9: tick at which the 54-tick eased ramp begins.
     */
    private static long rampStart() {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(9, null, thrown);
            }
        }
        return (long) cell.get();
    }

    /**
     * Slot 10: name of the save file inside saveDirectory.
     */
    private static String saveFileName() {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(10, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 11: directory under the world root that holds the save file.
     */
    private static String saveDirectory() {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(11, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 12: tag key for a saved section's chunk x, read back through slot 26.
     */
    private static String saveChunkXKey() {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(12, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 13: tag key for a saved section's chunk z, read back through slot 27.
     */
    private static String saveChunkZKey() {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(13, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 14: tag key for a saved section's y coordinate, read back through slot 28.
     */
    private static String saveSectionYKey() {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(14, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 15: tag key for the encoded state container, read back through slot 29.
     */
    private static String saveStateKey() {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(15, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 16: root key of the section list, read back through slot 25.
     */
    private static String saveSectionListKey() {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(16,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(16, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 17: block x key added to each block entity copy, read back through slot 31.
     */
    private static String saveBlockEntityXKey() {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(17,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(17, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 18: block y key added to each block entity copy, read back through slot 32.
     */
    private static String saveBlockEntityYKey() {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(18,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(18, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 19: block z key added to each block entity copy, read back through slot 33.
     */
    private static String saveBlockEntityZKey() {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(19,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(19, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 20: root key of the block entity list, read back through slot 30.
     */
    private static String saveBlockEntityListKey() {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(20,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(20, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 21: log text after a successful save, given the section count.
     */
    private static String saveLogMessage() {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(21,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(21, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 22: error log text when writing the save fails.
     */
    private static String saveErrorMessage() {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(22,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(22, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 23: warning text when deleting the save fails.
     */
    private static String deleteWarnMessage() {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(23,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(23, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 24: error log text when reading the save fails.
     */
    private static String loadErrorMessage() {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(24,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(24, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 25: key of the section list read by loadState.
     */
    private static String loadSectionListKey() {
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(25,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(25, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 26: chunk x key read for each saved section.
     */
    private static String loadChunkXKey() {
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(26,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(26, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 27: chunk z key read for each saved section.
     */
    private static String loadChunkZKey() {
        LinkageCell cell = LinkageCell.cells.get(27);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(27,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(27, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 28: section y key read for each saved section.
     */
    private static String loadSectionYKey() {
        LinkageCell cell = LinkageCell.cells.get(28);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(28,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(28, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 29: state container key decoded for each saved section.
     */
    private static String loadStateKey() {
        LinkageCell cell = LinkageCell.cells.get(29);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(29,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(29, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 30: key of the block entity list read by loadState.
     */
    private static String loadBlockEntityListKey() {
        LinkageCell cell = LinkageCell.cells.get(30);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(30,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(30, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 31: block x key read from each saved block entity.
     */
    private static String loadBlockEntityXKey() {
        LinkageCell cell = LinkageCell.cells.get(31);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(31,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(31, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 32: block y key read from each saved block entity.
     */
    private static String loadBlockEntityYKey() {
        LinkageCell cell = LinkageCell.cells.get(32);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(32,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(32, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 33: block z key read from each saved block entity.
     */
    private static String loadBlockEntityZKey() {
        LinkageCell cell = LinkageCell.cells.get(33);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(33,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(33, null, thrown);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 34: log text after a restore, given the refreshed chunk count.
     */
    private static String loadLogMessage() {
        LinkageCell cell = LinkageCell.cells.get(34);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(34,
                    LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError thrown) {
                cell = LinkageCell.keep(34, null, thrown);
            }
        }
        return (String) cell.get();
    }
}
