/*
 * Temporarily carves away the terrain of the rectangular area given by ll11l.do__11, from a floor
 * in each column up to its top block, and puts it back later. While the terrain is gone it moves
 * players along eased paths, holds other entities in place and exposes an eased position for the
 * boss. tick drives one CarveState through phases keyed to world time: it plans a ChunkPlan per
 * chunk in batches, then applyPlans swaps carved section copies into the chunks, then moveEntities
 * interpolates each EntityPath every tick, and finally restore swaps the original sections back
 * and rebuilds block entities. The original sections and block-entity tags are written to a file
 * once planning ends and deleted after restore, so load can put back a carve that was never
 * restored. Time thresholds, log messages, file names and tag keys are resolved lazily through
 * Linkage cells and then cached.
 */
package cyou.rimuru.mrityu.Il1lI;

import com.mojang.serialization.Codec;

import cyou.rimuru.mrityu.MrityuDemo;
import cyou.rimuru.mrityu.boss.II1l;
import cyou.rimuru.mrityu.boss.llII;
import cyou.rimuru.rimulib.api.CarveApi;
import cyou.rimuru.rimulib.terrain.SectionCopy;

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
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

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

final class CarveManager {

	private static final int ORIGIN_X = 216;

	private static final int ORIGIN_Z = 8;

	static final int MAX_HEIGHT = 261;

	/**
	 * Added to a recorded height to set a raised player's target y, so a height of 70 gives y
	 * 70.5.
	 */
	private static final double HALF_BLOCK = 0.5D;

	/**
	 * Blocks of clearance kept between the highest sampled surface and the boss's target y in
	 * collectEntities.
	 */
	private static final double HEADROOM = 2.0D;

	/**
	 * Step between the 3 by 3 surface samples taken around the boss centre, so the samples sit at
	 * offsets -5, 0 and 5 on each axis.
	 */
	private static final int SPACING = 5;

	/**
	 * The single active carve, or null when none has started or after restore, reset or load.
	 * Every phase reads this field, so only one carve exists at a time.
	 */
	private static CarveState state;

	/**
	 * Boss whose eased position positionAt reports. collectEntities sets it, and releaseEntities
	 * and load clear it.
	 */
	private static II1l bossTarget;

	private CarveManager() {
	}

	/**
	 * Drops the active carve without restoring terrain or releasing entities. If the start window
	 * is still open, tick creates a new carve on its next call.
	 */
	static void reset() {
		state = null;
	}

	/**
	 * True only between applyPlans and restore.
	 */
	static boolean isApplied() {
		return state != null && state.applied;
	}

	// Plans the carve in batches, applies it, moves entities while it is
	// active and restores the terrain once the restore time is reached.
	static void tick(class_3218 world, int baseY, long time, II1l boss) {
		// lII1l.do__2 runs on every tick before any phase, whether or not a carve is active.
		lII1l.do__2(world);
		// A carve can only start inside [startTime, endTime). Once it exists it keeps running past
		// endTime until restore clears it.
		if (state == null && time >= startTime() && time < endTime()) {
			state = new CarveState(baseY);
		}
		// Planning and applying stop at planEndTime. If applyTime was not reached by then, the
		// state stays unapplied and nothing is carved.
		if (state != null && !state.applied && time < planEndTime()) {
			// Eight chunks are planned per tick to spread the work. From fastLoadTime on, every
			// remaining chunk is planned in one call.
			int budget = time >= fastLoadTime() ? Integer.MAX_VALUE : 8;
			loadChunks(world, budget);
			// Applying can happen in the same tick as a planning step and uses every plan built so
			// far. applyPlans sets applied, so this branch runs only once.
			if (time >= applyTime()) {
				applyPlans(world);
				collectEntities(world, boss);
			}
		}
		// This also runs in the tick that applied the plans, because applyPlans has just set
		// applied.
		if (state != null && state.applied) {
			// Restore ends the carve and returns before moving entities, because state is now
			// null.
			if (time >= restoreTime()) {
				restore(world);
				return;
			}
			moveEntities(world, time);
		}
	}

	/**
	 * Walks chunkPositions from nextIndex, so planning resumes where the previous tick stopped.
	 * budget caps how many chunks one call plans.
	 */
	private static void loadChunks(class_3218 world, int budget) {
		CarveState st = state;
		int done = 0;
		while (done < budget && st.nextIndex < st.chunkPositions.length) {
			long pos = st.chunkPositions[st.nextIndex];
			// Fetches the chunk through the world and plans it. The plan list keeps the order of
			// chunkPositions.
			class_2818 chunk = world.method_8497(class_1923.method_8325(pos),
					class_1923.method_8332(pos));
			st.plans.add(planChunk(world, st, chunk));
			done++;
			st.nextIndex++;
		}
		// The planned flag makes the save happen once, right after the last chunk is planned,
		// using the block-state codec from lIlI1.
		if (st.nextIndex >= st.chunkPositions.length && !st.planned) {
			st.planned = true;
			save(world, st, lIlI1.do_(world).do__3());
		}
	}

	/**
	 * Builds one chunk's plan without changing the chunk. The plan holds carved copies of the
	 * affected sections, the originals they replace, and the states and block-entity data of
	 * removed blocks.
	 */
	private static ChunkPlan planChunk(class_3218 world, CarveState st,
			class_2818 chunk) {
		class_2826[] original = chunk.method_12006();
		ChunkPlan plan = new ChunkPlan(chunk.method_12004().method_8324(),
				original.length);

		int baseX = chunk.method_12004().method_8326();
		int baseZ = chunk.method_12004().method_8328();
		// Per-column arrays indexed i = lx + 16 * lz. For example, i = 37 is local x 5, local z 2.
		int[] floors = new int[256];
		int[] tops = new int[256];
		int minFloor = Integer.MAX_VALUE;
		int maxTop = Integer.MIN_VALUE;

		for (int i = 0; i < 256; i++) {
			int x = baseX + (i & 15);
			int z = baseZ + (i >> 4);
			// ll11l.do__9 gives the lowest carved y for the column, or Integer.MIN_VALUE for a
			// column the carve skips.
			int floor = ll11l.do__9(x, z, st.baseY);
			floors[i] = floor;
			tops[i] = Integer.MIN_VALUE;
			if (floor == Integer.MIN_VALUE) {
				continue;
			}
			// Stores one heightmap's value plus one in the shared heights grid. collectEntities
			// reads it back through heightAt to lift players.
			int idx = (z - st.minZ) * st.width + x - st.minX;
			st.heights[idx] = chunk.method_12005(
					class_2902.class_2903.field_13203, x & 15, z & 15) + 1;
			// A second heightmap gives the highest y to clear. A column whose top is below its
			// floor has nothing to carve and keeps tops at Integer.MIN_VALUE.
			int top = chunk.method_12005(class_2902.class_2903.field_13202,
					x & 15, z & 15);
			if (top < floor) {
				continue;
			}
			tops[i] = top;
			minFloor = Math.min(minFloor, floor);
			maxTop = Math.max(maxTop, top);
		}
		// No column has anything to carve, so both section arrays stay empty and applyPlans and
		// restore skip this plan.
		if (minFloor > maxTop) {
			return plan;
		}

		class_2680 air = class_2246.field_10124.method_9564();
		class_2338.class_2339 pos = new class_2338.class_2339();
		for (int sy = 0; sy < original.length; sy++) {
			class_2826 section = original[sy];
			int sectionBase = class_4076.method_18688(
					chunk.method_31604(sy));
			// Skips sections wholly below the lowest floor, wholly above the highest top, or
			// reported empty, so they are neither copied nor swapped.
			if (sectionBase + 15 < minFloor || sectionBase > maxTop
					|| section.method_38292()) {
				continue;
			}
			// The copy is made only when a non-air block is found in range. A section with nothing
			// to remove stays null in both plan arrays.
			class_2841<class_2680> copy = null;
			for (int i = 0; i < 256; i++) {
				if (tops[i] == Integer.MIN_VALUE) {
					continue;
				}
				// Clips the column's floor-to-top span to this section. With base 64, floor 70 and
				// top 90, this section scans y 70 to 79.
				int from = Math.max(floors[i], sectionBase);
				int to = Math.min(tops[i], sectionBase + 15);
				int lx = i & 15;
				int lz = i >> 4;
				for (int y = from; y <= to; y++) {
					class_2680 state = section.method_12254(lx,
							y - sectionBase, lz);
					if (state.method_26215()) {
						continue;
					}
					if (copy == null) {
						copy = SectionCopy.states(
								section.method_12265());
					}
					copy.method_35321(lx, y - sectionBase, lz, air);
					// topY keeps the highest removed y in each column, so restore can queue a
					// light check there.
					plan.topY[i] = Math.max(plan.topY[i], y);
					pos.method_10103(baseX + lx, y, baseZ + lz);
					// States that pass the class_7477 check are recorded, so the world can be told
					// of their change on apply and on restore.
					if (class_7477.method_46397(state)) {
						plan.blockOverrides.put(pos.method_10062(), state);
					}
					// Block-entity data is captured now, before the chunk changes, so restore can
					// recreate it. The position is stored as an immutable copy of the mutable
					// cursor.
					if (state.method_31709()) {
						class_2586 be = chunk.method_8321(pos);
						if (be != null) {
							plan.blockEntityTags.put(pos.method_10062(),
									be.method_38242(
											world.method_30349()));
						}
					}
				}
			}
			// The carved section shares the original's biome container and has its counts
			// recalculated after the edits.
			if (copy != null) {
				class_2826 carved = new class_2826(copy,
						section.method_38294());
				carved.method_12253();
				plan.originalSections[sy] = section;
				plan.carvedSections[sy] = carved;
			}
		}
		return plan;
	}

	/**
	 * Swaps each plan's carved sections into its chunk and collects the touched chunks for
	 * lII1l.do_.
	 */
	private static void applyPlans(class_3218 world) {
		CarveState st = state;
		class_2680 air = class_2246.field_10124.method_9564();
		List<class_2818> carvedChunks = new ArrayList<>();
		for (ChunkPlan plan : st.plans) {
			class_2818 chunk = world.method_8497(
					class_1923.method_8325(plan.chunkPos),
					class_1923.method_8332(plan.chunkPos));
			// Plans with no carved section are left out of the swap and out of carvedChunks.
			if (!hasSections(plan.carvedSections)) {
				continue;
			}
			// Each recorded state is reported to the world as changing to air before the sections
			// are swapped.
			for (Map.Entry<class_2338, class_2680> entry : plan.blockOverrides
					.entrySet()) {
				world.method_19282(entry.getKey(), entry.getValue(), air);
			}
			CarveApi.swap(world, chunk, plan.carvedSections);
			carvedChunks.add(chunk);
		}
		// Set even when no chunk was carved, so tick moves on to the entity and restore phases.
		st.applied = true;
		lII1l.do_(world, carvedChunks,
				-32768, 32767);
		// The logged count covers all plans, including those that carved nothing.
		MrityuDemo.LOGGER.info(applyLog(), st.plans.size());
	}

	private static void restore(class_3218 world) {
		CarveState st = state;
		// Clears the shared state first, so isApplied and positionAt report no carve while the
		// terrain is put back.
		state = null;
		class_2680 air = class_2246.field_10124.method_9564();
		class_3227 lighting = world.method_14178().method_17293();
		List<Long> restored = new ArrayList<>();
		// Only plans with saved originals are restored, which are the same plans applyPlans
		// swapped.
		for (ChunkPlan plan : st.plans) {
			if (!hasSections(plan.originalSections)) {
				continue;
			}
			class_2818 chunk = world.method_8497(
					class_1923.method_8325(plan.chunkPos),
					class_1923.method_8332(plan.chunkPos));
			// Order matters here. Original sections go back first, then the world is told each
			// recorded state changed back from air, and then block entities are rebuilt against
			// the restored states.
			CarveApi.swap(world, chunk, plan.originalSections);
			for (Map.Entry<class_2338, class_2680> entry : plan.blockOverrides
					.entrySet()) {
				world.method_19282(entry.getKey(), air, entry.getValue());
			}
			applyBlockEntities(world, chunk, plan.blockEntityTags);
			// After the chunk is relit, each column's highest removed position is queued for a
			// light check.
			CarveApi.relight(world, chunk);
			int baseX = chunk.method_12004().method_8326();
			int baseZ = chunk.method_12004().method_8328();
			for (int i = 0; i < 256; i++) {
				if (plan.topY[i] != Integer.MIN_VALUE) {
					lighting.method_15513(new class_2338(
							baseX + (i & 15), plan.topY[i],
							baseZ + (i >> 4)));
				}
			}
			restored.add(plan.chunkPos);
		}
		// The restored chunk positions go to ll1l1.do__4 before entities are released and the save
		// file is deleted.
		ll1l1.do__4(world, restored.stream()
				.mapToLong(Long::longValue).toArray());
		releaseEntities(st);
		deleteSave(world);
		MrityuDemo.LOGGER.info(restoreLog(), restored.size());
	}

	/**
	 * Recreates each block entity from its tag, using the block state now in the chunk. A tag that
	 * produces no block entity is dropped.
	 */
	private static void applyBlockEntities(class_3218 world, class_2818 chunk,
			Map<class_2338, class_2487> tags) {
		for (Map.Entry<class_2338, class_2487> entry : tags.entrySet()) {
			class_2680 state = chunk.method_8320(entry.getKey());
			class_2586 be = class_2586.method_11005(entry.getKey(), state,
					entry.getValue(), world.method_30349());
			if (be != null) {
				chunk.method_12216(be);
			}
		}
	}

	/**
	 * True if any section slot is set. A plan whose slots are all null carved nothing.
	 */
	private static boolean hasSections(class_2826[] sections) {
		for (class_2826 section : sections) {
			if (section != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the entity paths used during the carve. Players get a path up to the surface, other
	 * entities get a path that holds them in place, and the boss gets an entry with a null entity.
	 */
	private static void collectEntities(class_3218 world, II1l boss) {
		CarveState st = state;
		// Clears paths from any earlier call, so each entity appears only once.
		st.entities.clear();
		for (class_3222 player : world.method_18456()) {
			// Spectators and players outside the ll11l.do__10 area are left alone.
			if (player.method_7325()
					|| !ll11l.do__10(player.method_31477(),
							player.method_31479())) {
				continue;
			}
			int floor = st.heightAt(player.method_31477(),
					player.method_31479());
			class_243 from = player.method_19538();
			// A player at or above the recorded height keeps its y, and one below it is lifted. A
			// player at y 64 with height 70 moves to 70.5, while one at y 75 stays where it is.
			double y = floor == Integer.MIN_VALUE || from.field_1351 >= floor
					? from.field_1351 : floor + HALF_BLOCK;
			st.entities.add(new EntityPath(player, from,
					new class_243(from.field_1352, y, from.field_1350),
					player.method_5740()));
		}
		int[] f = ll11l.do__11();
		// The search box spans the area's x and z bounds inclusively, from baseY + 60 up to one
		// below the world's top y.
		class_238 box = new class_238(f[0], st.baseY + 60,
				f[1], f[2] + 1, world.method_31600() - 1, f[3] + 1);
		// Picks living entities that are neither players nor llII, are inside the area, and are no
		// more than one block below their column's floor.
		for (class_1297 entity : world.method_8333(null, box,
				target -> !(target instanceof class_1657)
						&& !(target instanceof llII)
						&& target.method_5805()
						&& ll11l.do__10(target.method_31477(),
								target.method_31479())
						&& target.method_23318() >= ll11l.do__9(
								target.method_31477(), target.method_31479(),
								st.baseY) - 1)) {
			// Here from equals to, so these entities are held in place. Their gravity is switched
			// off until releaseEntities restores the flag saved here.
			st.entities.add(new EntityPath(entity, entity.method_19538(),
					entity.method_19538(), entity.method_5740()));
			entity.method_5875(true);
		}
		// The boss entry is added only when boss.new__2() is true. Setting bossTarget lets
		// positionAt and isTarget recognise it.
		if (boss != null && boss.new__2()) {
			class_243 c = ll11l.do__3(st.baseY);
			int highest = Integer.MIN_VALUE;
			// Samples the recorded heights on a 3 by 3 grid around the floored centre and keeps
			// the highest. Points outside the grid count as Integer.MIN_VALUE.
			for (int dx = -SPACING; dx <= SPACING; dx += SPACING) {
				for (int dz = -SPACING; dz <= SPACING;
						dz += SPACING) {
					highest = Math.max(highest,
							st.heightAt(
									class_3532.method_15357(c.field_1352)
											+ dx,
									class_3532.method_15357(c.field_1350)
											+ dz));
				}
			}
			// The boss rises to HEADROOM above the highest sample but never below its centre y. A
			// centre y of 100 with a highest sample of 104 gives 106, and with no recorded height
			// it stays at 100.
			double y = highest == Integer.MIN_VALUE ? c.field_1351
					: Math.max(c.field_1351, highest + HEADROOM);
			// A null entity marks the boss path. moveEntities skips it, and positionAt returns its
			// interpolation.
			st.entities.add(new EntityPath(null, c,
					new class_243(c.field_1352, y, c.field_1350), false));
			bossTarget = boss;
		}
	}

	// Smootherstep easing of the elapsed time over 54 ticks.
	private static double smoothstep(long time) {
		// At 27 ticks after epoch, p is 0.5 and the result is 0.5. Before epoch the result is 0,
		// and from 54 ticks on it is 1.
		double p = class_3532.method_15350(
				(time - epoch()) / 54.0D, 0.0D, 1.0D);
		return p * p * p * (p * (p * 6.0D - 15.0D) + 10.0D);
	}

	/**
	 * Returns the boss's eased position along the first null-entity path. It returns null when no
	 * carve is applied or no boss target is set.
	 */
	static class_243 positionAt(long time) {
		if (state == null || !state.applied || bossTarget == null) {
			return null;
		}
		double progress = smoothstep(time);
		for (EntityPath e : state.entities) {
			if (e.entity() == null) {
				return e.from().method_35590(e.to(), progress);
			}
		}
		return null;
	}

	private static void moveEntities(class_3218 world, long time) {
		// All paths share one progress value, so they start and end together.
		double progress = smoothstep(time);
		for (EntityPath e : state.entities) {
			class_243 position = e.from().method_35590(e.to(), progress);
			if (e.entity() == null) {
				continue;
			}
			class_1297 entity = e.entity();
			// Removed entities and entities now in another world are skipped but keep their paths.
			if (entity.method_31481()
					|| entity.method_37908() != world) {
				continue;
			}
			// Velocity is zeroed each tick, so the entity does not drift between the positions set
			// here.
			entity.method_18799(class_243.field_1353);
			entity.method_38785();
			// Living players are moved through the server player teleport call with the given
			// position flags. Dead players are skipped but stay in the list.
			if (entity instanceof class_3222 player) {
				if (player.method_5805()) {
					player.method_48105(world, position.field_1352,
							position.field_1351, position.field_1350,
							EnumSet.of(class_2709.field_12397,
									class_2709.field_12401), 0.0F, 0.0F);
				}
				continue;
			}
			// Other entities are set to their path position, which for them is always their
			// starting point.
			entity.method_5859(position.field_1352, position.field_1351,
					position.field_1350);
		}
	}

	private static void releaseEntities(CarveState st) {
		for (EntityPath e : st.entities) {
			class_1297 entity = e.entity();
			if (entity == null || entity.method_31481()) {
				continue;
			}
			entity.method_18799(class_243.field_1353);
			entity.method_38785();
			// Player gravity was never changed, so only other entities get back the noGravity flag
			// saved at collection.
			if (!(entity instanceof class_3222)) {
				entity.method_5875(e.noGravity());
			}
		}
		// Clearing the list and bossTarget ends positionAt output and any isTarget match.
		st.entities.clear();
		bossTarget = null;
	}

	/**
	 * Compares by reference, so a null boss matches when no target is set.
	 */
	static boolean isTarget(II1l boss) {
		return bossTarget == boss;
	}

	private static Path savePath(class_3218 world) {
		// The file lives under the world save root, in a directory and file named by Linkage
		// values.
		return world.method_8503().method_27050(class_5218.field_24188)
				.resolve(saveDirName()).resolve(saveFileName());
	}

	/**
	 * Writes one compound per original section, holding chunk x, chunk z, section y and the
	 * encoded block-state container. It also writes copies of every captured block-entity tag with
	 * x, y and z added.
	 */
	private static void save(class_3218 world, CarveState st,
			Codec<class_2841<class_2680>> codec) {
		class_2487 root = new class_2487();
		class_2499 sections = new class_2499();
		int written = 0;
		for (ChunkPlan plan : st.plans) {
			class_2818 chunk = world.method_8497(
					class_1923.method_8325(plan.chunkPos),
					class_1923.method_8332(plan.chunkPos));
			for (int sy = 0; sy < plan.originalSections.length; sy++) {
				if (plan.originalSections[sy] == null) {
					continue;
				}
				class_2487 entry = new class_2487();
				entry.method_10569(keyChunkX(), class_1923.method_8325(
						plan.chunkPos));
				entry.method_10569(keyChunkZ(), class_1923.method_8332(
						plan.chunkPos));
				entry.method_10569(keySectionY(), chunk.method_31604(sy));
				// Because of getOrThrow, an encoding failure propagates out of save, unlike I/O
				// failures, which are only logged.
				entry.method_10566(keyPalette(),
						codec.encodeStart(class_2509.field_11560,
								plan.originalSections[sy].method_12265())
								.getOrThrow());
				sections.add(entry);
				written++;
			}
		}
		root.method_10566(keySections(), sections);

		class_2499 blockEntities = new class_2499();
		for (ChunkPlan plan : st.plans) {
			for (Map.Entry<class_2338, class_2487> entry : plan.blockEntityTags
					.entrySet()) {
				// The tag is copied before the coordinates are added, so the plan's own tag stays
				// unchanged for restore.
				class_2487 tag = entry.getValue().method_10553();
				tag.method_10569(keyX(), entry.getKey().method_10263());
				tag.method_10569(keyY(), entry.getKey().method_10264());
				tag.method_10569(keyZ(), entry.getKey().method_10260());
				blockEntities.add(tag);
			}
		}
		root.method_10566(keyBlockEntities(), blockEntities);
		try {
			Path path = savePath(world);
			// Parent directories are created first. An IOException here or during the write is
			// logged, and the carve goes on without a save file.
			Files.createDirectories(path.getParent());
			class_2507.method_30614(root, path);
			MrityuDemo.LOGGER.info(saveLog(), written);
		} catch (IOException exception) {
			MrityuDemo.LOGGER.error(saveErrorLog(), new Object[] {exception});
		}
	}

	private static void deleteSave(class_3218 world) {
		try {
			// A missing file is not an error, and a failed delete is only logged.
			Files.deleteIfExists(savePath(world));
		} catch (IOException exception) {
			MrityuDemo.LOGGER.warn(deleteWarnLog(), new Object[] {exception});
		}
	}

	/**
	 * Clears any carve state, then puts back the sections and block entities from a save file left
	 * by a carve that was never restored. Returns false when there is no file or it can't be read,
	 * and true otherwise.
	 */
	static boolean load(class_3218 world) {
		state = null;
		bossTarget = null;
		Path path = savePath(world);
		if (!Files.exists(path)) {
			return false;
		}
		class_2487 root;
		try {
			root = class_2507.method_30613(path,
					class_2505.method_53898());
		} catch (IOException exception) {
			MrityuDemo.LOGGER.error(loadErrorLog(), new Object[] {exception});
			// An unreadable file is deleted, so later loads do not retry it.
			deleteSave(world);
			return false;
		}
		Codec<class_2841<class_2680>> codec = lIlI1.do_(world)
				.do__3();
		Map<Long, class_2826[]> perChunk = new HashMap<>();
		class_2499 sections = lIlIl.do__8(root,
				keySectionsRead());
		for (int i = 0; i < sections.size(); i++) {
			class_2487 entry = lIlIl.do__9(sections, i);
			// Each coordinate is read with 0 passed as the fallback value.
			int cx = lIlIl.do_(entry,
					keyChunkXRead(), 0);
			int cz = lIlIl.do_(entry,
					keyChunkZRead(), 0);
			class_2818 chunk = world.method_8497(cx, cz);
			int index = chunk.method_31603(
					lIlIl.do_(entry, keySectionYRead(), 0));
			// Section indexes outside the chunk's section array are skipped.
			if (index < 0 || index >= chunk.method_12006().length) {
				continue;
			}
			// Because of getOrThrow, a palette that does not parse aborts the load with an
			// exception and leaves the file in place.
			class_2841<class_2680> palette = codec
					.parse(class_2509.field_11560,
							entry.method_10580(keyPaletteRead()))
					.getOrThrow();
			// The rebuilt section takes the chunk's current biome container at that index.
			class_2826 section = new class_2826(palette,
					chunk.method_12006()[index].method_38294());
			section.method_12253();
			// Each chunk gets an array as long as its section list, with null in the slots that
			// were not saved. This is the same shape restore passes to CarveApi.swap.
			perChunk.computeIfAbsent(class_1923.method_8331(cx, cz),
					key -> new class_2826[chunk.method_12006().length])[index]
							= section;
		}
		List<Long> restored = new ArrayList<>();
		for (Map.Entry<Long, class_2826[]> entry : perChunk.entrySet()) {
			class_2818 chunk = world.method_8497(
					class_1923.method_8325(entry.getKey()),
					class_1923.method_8332(entry.getKey()));
			// Unlike restore, load neither reports state changes to the world nor queues light
			// checks at column tops; it relies on relight alone.
			CarveApi.swap(world, chunk, entry.getValue());
			CarveApi.relight(world, chunk);
			restored.add(entry.getKey());
		}
		class_2499 blockEntities = lIlIl.do__8(root,
				keyBlockEntitiesRead());
		for (int i = 0; i < blockEntities.size(); i++) {
			class_2487 tag = lIlIl.do__9(blockEntities, i);
			class_2338 pos = new class_2338(
					lIlIl.do_(tag, keyXRead(), 0),
					lIlIl.do_(tag, keyYRead(), 0),
					lIlIl.do_(tag, keyZRead(), 0));
			// Block entities go into whichever chunk holds their position, after all sections are
			// swapped, so they are built against the restored states.
			class_2818 chunk = world.method_8500(pos);
			class_2586 be = class_2586.method_11005(pos,
					chunk.method_8320(pos), tag, world.method_30349());
			if (be != null) {
				chunk.method_12216(be);
			}
		}
		ll1l1.do__4(world, restored.stream()
				.mapToLong(Long::longValue).toArray());
		deleteSave(world);
		MrityuDemo.LOGGER.info(loadLog(), restored.size());
		return true;
	}

	/**
	 * Holds everything one carve needs across ticks: the area bounds and height grid, the chunk
	 * list and planning cursor, the plans, the phase flags and the entity paths.
	 */
	private static final class CarveState {

		final int baseY;

		final long[] chunkPositions;

		final List<ChunkPlan> plans = new ArrayList<>();

		/**
		 * Row-major grid of recorded heights with width entries per z row. Cells hold
		 * Integer.MIN_VALUE where no height was recorded.
		 */
		final int[] heights;

		final int minX;

		final int minZ;

		final int width;

		/**
		 * Index in chunkPositions of the next chunk to plan.
		 */
		int nextIndex;

		/**
		 * Set once the last chunk is planned and the save has been attempted.
		 */
		boolean planned;

		/**
		 * Set by applyPlans. The carve stays live until restore.
		 */
		boolean applied;

		final List<EntityPath> entities = new ArrayList<>();

		CarveState(int baseY) {
			this.baseY = baseY;
			int[] f = ll11l.do__11();
			this.minX = f[0];
			this.minZ = f[1];
			// Bounds are inclusive, so minX 0 and maxX 9 give a width of 10.
			this.width = f[2] - f[0] + 1;
			this.heights = new int[width * (f[3] - f[1] + 1)];
			Arrays.fill(heights, Integer.MIN_VALUE);
			List<Long> list = new ArrayList<>();
			// Shifting the block bounds right by four gives every chunk that overlaps the area,
			// with x in the outer loop and z in the inner loop.
			for (int x = f[0] >> 4; x <= f[2] >> 4; x++) {
				for (int z = f[1] >> 4; z <= f[3] >> 4; z++) {
					list.add(class_1923.method_8331(x, z));
				}
			}
			this.chunkPositions = list.stream()
					.mapToLong(Long::longValue).toArray();
		}

		// Recorded surface height in the carved area, or Integer.MIN_VALUE
		// outside of it.
		int heightAt(int worldX, int worldZ) {
			// The x check is needed because an out-of-range x can still produce an in-range index.
			// With minX 0 and width 10, x 12 in the first row maps to index 12, which is x 2 of
			// the next row.
			int index = (worldZ - minZ) * width + worldX - minX;
			return index >= 0 && index < heights.length
					&& worldX >= minX && worldX - minX < width ? heights[index]
							: Integer.MIN_VALUE;
		}
	}

	/**
	 * The edits for one chunk, with section arrays indexed like the chunk's own section list. Each
	 * slot is set in both arrays or in neither.
	 */
	private static final class ChunkPlan {

		final long chunkPos;

		final class_2826[] originalSections;

		final class_2826[] carvedSections;

		/**
		 * Highest removed y per column, or Integer.MIN_VALUE where nothing was removed.
		 */
		final int[] topY = new int[256];

		/**
		 * Positions of removed states that passed the class_7477 check, mapped to their original
		 * states.
		 */
		final Map<class_2338, class_2680> blockOverrides = new HashMap<>();

		/**
		 * Saved block-entity data keyed by position, used to recreate block entities on restore
		 * and written by save.
		 */
		final Map<class_2338, class_2487> blockEntityTags = new HashMap<>();

		ChunkPlan(long chunkPos, int sections) {
			this.chunkPos = chunkPos;
			this.originalSections = new class_2826[sections];
			this.carvedSections = new class_2826[sections];
			Arrays.fill(topY, Integer.MIN_VALUE);
		}
	}

	/**
	 * Path between two points for an entity, or for the boss when entity is null. noGravity is the
	 * entity's flag from before the carve.
	 */
	private record EntityPath(class_1297 entity, class_243 from,
			class_243 to, boolean noGravity) {
	}

	/**
	 * Caches lazily resolved values in one slot per accessor. Each slot holds either the value or
	 * the LinkageError that its resolution threw.
	 */
	private static final class Linkage {

		/**
		 * Thirty-five slots, indexed 0 to 34, one for each accessor method below.
		 */
		static final AtomicReferenceArray<Linkage> cells =
				new AtomicReferenceArray<>(35);

		final Object value;

		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * Only the first store into an empty slot wins. Every caller then gets that stored entry,
		 * so racing threads agree on one result.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null,
					new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored error is rethrown on every call, so a failed resolution is never retried.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * Calls the bootstrap handle and accepts only a CallSite whose target type equals
		 * arguments[2]. Errors pass through, and any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget()
						.type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Requires a bootstrap with at least two parameters and a Lookup first. It runs the
		 * bootstrap and passes the result through an identity handle for the type in arguments[2],
		 * which checks it and converts it to that type.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0)
								!= MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2])
						.invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective failure to the matching LinkageError. Illegal access becomes
		 * IllegalAccessError, a missing method or field becomes the matching NoSuch error, and
		 * anything else becomes IncompatibleClassChangeError. A cause that is already a
		 * LinkageError is returned as is.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if (thrown.getCause() instanceof LinkageError) {
				return (LinkageError) thrown.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(
					thrown.getMessage());
			if (thrown instanceof IllegalAccessException) {
				error = new IllegalAccessError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(thrown.getMessage());
			}
			if (thrown instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(thrown.getMessage());
			}
			error.initCause(thrown.getCause() == null
					? thrown : thrown.getCause());
			return error;
		}

		/**
		 * Rethrows any throwable without declaring it, because the cast to the type parameter is
		 * erased. It never returns normally.
		 */
		@SuppressWarnings("unchecked")
		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	// Decodes an encoded constant with a keystream seeded from the lookup
	// class and the constant's name.
	private static Object unscramble(MethodHandles.Lookup lookup,
			String name, Class type, String text) {
		// Because + binds tighter than ^, the seed is (class-name hash * 31 + name hash) XOR the
		// constant.
		int key = lookup.lookupClass().getName().hashCode() * 31
				+ name.hashCode() ^ 0x94E4BFCF;
		char[] chars = text.toCharArray();
		for (int k = 0; k < chars.length; k++) {
			// Each character is XORed with bits 16 to 31 of one linear congruential step, so the
			// same lookup class and name always give the same keystream.
			key = key * 1103515245 + 12345;
			chars[k] ^= key >>> 16;
		}
		// A long is rebuilt from the first four decoded characters, high to low, 16 bits each. An
		// int uses the first two characters. Any other type yields the interned string.
		if (type == long.class) {
			return (long) chars[0] << 48 | (long) chars[1] << 32
					| (long) chars[2] << 16 | chars[3];
		}
		if (type == int.class) {
			return chars[0] << 16 | chars[1];
		}
		return new String(chars).intern();
	}

	private static long startTime() {
		// Every accessor below follows one pattern. It reads its own cell and, on first use,
		// resolves the value through Linkage.constant with bootstrapHandle and caches it, or
		// caches the LinkageError if resolution fails.
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		return (long) linked.get();
	}

	private static MethodHandle bootstrapHandle() {
		// Looks up a static method of CarveManager with the signature from bootstrapType. A
		// reflective failure is stored as the matching LinkageError.
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(
						CarveManager.class, "",
						bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		// The signature is (Lookup, String, Class, String) returning Object, in the same order as
		// the arguments the accessors pass to Linkage.constant.
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class,
				Class.class, String.class};
		return MethodType.methodType(Object.class,
				parameters);
	}

	private static long endTime() {
		// tick creates a new carve only before this time.
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		return (long) linked.get();
	}

	private static long planEndTime() {
		// At and after this time, tick no longer plans or applies.
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		return (long) linked.get();
	}

	private static long fastLoadTime() {
		// From this time on, loadChunks has no per-tick budget.
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		return (long) linked.get();
	}

	private static long applyTime() {
		// From this time on, the planned chunks are applied.
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						long.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		return (long) linked.get();
	}

	private static long restoreTime() {
		// Once this time is reached, an applied carve is restored.
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						long.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		return (long) linked.get();
	}

	private static String applyLog() {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String restoreLog() {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		return (String) linked.get();
	}

	private static long epoch() {
		// Time from which smoothstep measures its 54-tick easing.
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						long.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		return (long) linked.get();
	}

	private static String saveFileName() {
		// File name, resolved inside the directory from saveDirName.
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String saveDirName() {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyChunkX() {
		// The tag keys from here through keyBlockEntities are the ones save writes.
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyChunkZ() {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keySectionY() {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyPalette() {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keySections() {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyX() {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyY() {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyZ() {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyBlockEntities() {
		Linkage linked = Linkage.cells.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
						null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String saveLog() {
		Linkage linked = Linkage.cells.get(21);
		if (linked == null) {
			try {
				linked = Linkage.keep(21, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String saveErrorLog() {
		Linkage linked = Linkage.cells.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String deleteWarnLog() {
		Linkage linked = Linkage.cells.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String loadErrorLog() {
		Linkage linked = Linkage.cells.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keySectionsRead() {
		// load reads through its own set of key accessors, separate from the ones save writes
		// with.
		Linkage linked = Linkage.cells.get(25);
		if (linked == null) {
			try {
				linked = Linkage.keep(25, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyChunkXRead() {
		Linkage linked = Linkage.cells.get(26);
		if (linked == null) {
			try {
				linked = Linkage.keep(26, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyChunkZRead() {
		Linkage linked = Linkage.cells.get(27);
		if (linked == null) {
			try {
				linked = Linkage.keep(27, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keySectionYRead() {
		Linkage linked = Linkage.cells.get(28);
		if (linked == null) {
			try {
				linked = Linkage.keep(28, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyPaletteRead() {
		Linkage linked = Linkage.cells.get(29);
		if (linked == null) {
			try {
				linked = Linkage.keep(29, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyBlockEntitiesRead() {
		Linkage linked = Linkage.cells.get(30);
		if (linked == null) {
			try {
				linked = Linkage.keep(30, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyXRead() {
		Linkage linked = Linkage.cells.get(31);
		if (linked == null) {
			try {
				linked = Linkage.keep(31, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(31, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyYRead() {
		Linkage linked = Linkage.cells.get(32);
		if (linked == null) {
			try {
				linked = Linkage.keep(32, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(32, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String keyZRead() {
		Linkage linked = Linkage.cells.get(33);
		if (linked == null) {
			try {
				linked = Linkage.keep(33, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(33, null, error);
			}
		}
		return (String) linked.get();
	}

	private static String loadLog() {
		// Message logged with the number of chunks load restored.
		Linkage linked = Linkage.cells.get(34);
		if (linked == null) {
			try {
				linked = Linkage.keep(34, Linkage.constant(
						bootstrapHandle(), MethodHandles.lookup(), "",
						String.class, ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(34, null, error);
			}
		}
		return (String) linked.get();
	}
}
