/*
 * Tracks, for each boss entity, timed cue entries taken from four sources: attack contexts, the
 * boss phase, its ranged-target state and an APPROACH effect found through the camera. Each entry
 * runs on its own tick clock measured from its source's start. tick advances the entries at whole
 * game time and fires one-shot sounds as an entry passes its start, wind-up and step thresholds.
 * applyCues advances them to game time plus a lead, maps each entry's clock to clip frames, blends
 * those clips into the caller's pose buffer and publishes snapshots that cuesOf returns. Per-boss
 * State lives in one shared static map keyed by entity id. Clips load lazily on the first
 * applyCues call.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.boss.AttackPhase;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.boss.HeightCurves;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.rig.BoneCurve;
import cyou.rimuru.mrityu.boss.rig.PoseBuffer;
import cyou.rimuru.mrityu.render.AttackContext;
import cyou.rimuru.mrityu.render.CameraState;
import cyou.rimuru.mrityu.render.CloudGate;
import cyou.rimuru.mrityu.render.EffectBase;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/**
 * Cannot be instantiated, and all data sits in static fields, so every caller reads and writes the
 * same per-boss states.
 */
public final class IIlI {
    /**
     * Clip name parts indexed by an entry's index, used both for clip paths in initSounds and for
     * sound names in checkWarnings.
     */
    private static final String[] NAMES = {constantString0(), constantString1(), constantString2(), constantString3(), constantString4(), constantString5()};
    /**
     * One suffix per level 0 to 2; soundPairs[index][level] holds the clip for that name and
     * level.
     */
    private static final String[] SUFFIXES = {constantString6(), constantString7(), constantString8()};
    /**
     * Order in which pickIndex tries levels for a new attack entry: 1 first, then 2, then 0.
     */
    private static final int[] PICK_ORDER = {1, 2, 0};
    /**
     * Entry kinds: 0 for attack contexts, 1 for boss phases listed in TYPE_TABLE, 2 for ranged
     * effects, 3 for the camera-found APPROACH effect, 4 for the SECOND phase. KIND_5 is only
     * compared as the plain number 5.
     */
    private static final int KIND_0 = 0, KIND_1 = 1, KIND_2 = 2, KIND_3 = 3, KIND_4 = 4, KIND_5 = 5;
    private static final int[] NO_INTS = {};
    /**
     * Attack id that maps to clip index 1 and is reported with type 2 instead of its own id.
     */
    private static final int SPECIAL_ID = 70;

    /**
     * Row per phase ordinal as {clip index, reported type, offset in ticks}; phases left null
     * create no phase entry, except SECOND, which is handled apart.
     */
    private static final int[][] TYPE_TABLE = new int[AttackPhase.values().length][];
    /**
     * Row for the APPROACH camera effect: clip 5, type 22, no offset.
     */
    private static final int[] DATA_ITEM = {5, 22, 0};
    /**
     * Row for the SECOND phase; its index -1 is never used to index an array, because KIND_4
     * entries use caseSound and are skipped wherever NAMES or soundPairs are indexed.
     */
    private static final int[] DATA_CASE = {-1, 17, 0};
    /**
     * Replaces the one-element default thresholds of SECOND entries, so they get a step sound 7
     * ticks into their clock.
     */
    private static final float[] CASE_TIMES = {0F, 7F};
    /**
     * Rows for ranged target kinds 3, 4 and 5; the offset in DATA_4 is replaced at runtime from
     * BossTracker or HeightCurves.
     */
    private static final int[] DATA_3 = {4, 24, 2};
    private static final int[] DATA_4 = {3, 25, 0};
    private static final int[] DATA_5 = {0, 26, 322};

    /**
     * Clip frame positions used by updateCurve and curveValue: 0 to 24 is the first wind-up span,
     * 24 to 48 the second, 48 to 52 the four-tick ramp into a step, 52 onward the step itself,
     * clamped to 64 between steps, held at 58 under a limit, and 96 the last frame. The same
     * numbers also serve as tick counts for fades and sound windows.
     */
    private static final float FLOAT_24 = 24F;
    private static final float FLOAT_48 = 48F;
    private static final float FLOAT_52 = 52F;
    private static final float FLOAT_64 = 64F;
    private static final float FLOAT_96 = 96F;
    private static final float FLOAT_58 = 58F;
    private static final float FLOAT_60 = 60F;
    private static final float FLOAT_4 = 4F;
    private static final float FLOAT_6 = 6F;
    private static final int INT_3 = 3;
    private static final float FLOAT_3 = 3F;
    private static final float FLOAT_4B = 4F;
    private static final float FLOAT_8 = 8F;
    private static final float FLOAT_6B = 6F;
    private static final float FLOAT_28 = 28F;
    private static final int INT_10 = 10;
    private static final int INT_3B = 3;
    private static final float FLOAT_96B = 96F;
    private static final float FLOAT_6C = 6F;
    private static final float FLOAT_28B = 28F;
    private static final int INT_1 = 1;
    private static final int INT_2 = 2;
    private static final int INT_4 = 4;
    private static final int INT_8 = 8;
    private static final int INT_16 = 16;

    /**
     * Sound events built on first use by playSound, one per full sound name.
     */
    private static final Map<String, class_3414> SOUND_EVENTS = new HashMap<>();

    /**
     * Column indices into the int[] rows: 0 is the clip index, 1 the reported type, 2 the offset.
     */
    private static final int INT_0 = 0;
    private static final int INT_1B = 1;
    private static final int INT_2B = 2;
    private static final int INT_3C = 3;
    private static final int INT_4B = 4;

    /**
     * Per-boss state keyed by entity id. It is created by stateFor and only read by cuesOf and
     * strandRecovery.
     */
    private static final Int2ObjectOpenHashMap<State> states = new Int2ObjectOpenHashMap<>();
    /**
     * Set once initSounds has run; only applyCues checks it, so the scratch buffer and clips exist
     * before playCue uses them.
     */
    private static boolean initialized;
    private static final Cue[][] soundPairs = new Cue[NAMES.length][SUFFIXES.length];
    private static final Cue[] soundSingles = new Cue[NAMES.length];
    private static Cue caseSound;
    private static BoneCurve rigCurve;
    /**
     * Scratch pose that playCue fills from one clip before blending it into the caller's rig.
     */
    private static PoseBuffer rigBuffer;

    static {
        // Each row is {clip index, reported type, offset}. For example, TARGETED_BEAM uses clip 1,
        // reports type 18 and sets its clock 92 ticks behind phase start.
        TYPE_TABLE[AttackPhase.TARGETED_BEAM.ordinal()] = new int[] {1, 18, 92};
        TYPE_TABLE[AttackPhase.COUNTDOWN.ordinal()] = new int[] {5, 19, 27};
        TYPE_TABLE[AttackPhase.GATHER.ordinal()] = new int[] {2, 20, 12};
        TYPE_TABLE[AttackPhase.RANDOM_PATTERN.ordinal()] = new int[] {2, 21, 6};
        TYPE_TABLE[AttackPhase.REWIND.ordinal()] = new int[] {2, 23, 24};
        TYPE_TABLE[AttackPhase.NONE.ordinal()] = new int[] {2, 27, 14};
        TYPE_TABLE[AttackPhase.FIRST.ordinal()] = new int[] {2, 30, 20};
    }

    private IIlI() { }

    /**
     * Snapshots count as current only if applyCues ran within 2 ticks of the world's time. A state
     * whose time is still NaN fails the comparison and yields an empty list.
     */
    public static List<CueSnapshot> cuesOf(BossMonster boss) {
        State state = states.get(boss.getEntityId());
        return state != null && Math.abs(boss.getWorld().method_8510() - state.time) <= 2.0 ? state.results : List.of();
    }

    /**
     * Returns the smallest step progress divided by 20, capped at 0.999, over live non-SECOND
     * entries whose level is unset or equals tick / 2 (ticks 0 and 1 give level 0, ticks 2 and 3
     * give level 1). For example, an entry 10 ticks past its latest threshold gives 0.5. Entries
     * not yet at a threshold are ignored, and 1 is returned when nothing applies.
     */
    public static float strandRecovery(int key, int tick) {
        State state = states.get(key);
        float result = 1F;
        if (state == null) return result;
        for (Entry entry : state.entries) {
            if (!entry.done && entry.kind != KIND_4 && (entry.level < 0 || entry.level == tick / 2)) {
                float progress = progressOf(entry);
                // progressOf returns -1 before the first threshold, so only entries already inside
                // a step lower the result.
                if (progress >= 0F) result = Math.min(result, Math.min(0.999F, progress / 20F));
            }
        }
        return result;
    }

    /**
     * Loads one plain clip per name and one clip per name and suffix, plus the SECOND clip and the
     * hurt clip. A missing clip leaves a null Cue, which playCue skips.
     */
    private static void initSounds() {
        for (int i = 0; i < NAMES.length; i++) {
            soundSingles[i] = loadSound(constantString10() + NAMES[i] + constantString9());
            for (int j = 0; j < SUFFIXES.length; j++) {
                soundPairs[i][j] = loadSound(constantString12() + NAMES[i] + constantString11() + SUFFIXES[j]);
            }
        }
        caseSound = loadSound(constantString13());
        rigCurve = BossRigAssets.clip(constantString14());
        // The scratch buffer is sized to the rig's bone count so that any cue's bone indices fit.
        rigBuffer = new PoseBuffer(BossRigAssets.rig().count());
        initialized = true;
    }

    private static Cue loadSound(String path) {
        BoneCurve track = BossRigAssets.clip(path);
        return track == null ? null : new Cue(track);
    }

    private static State stateFor(int key) {
        State state = states.get(key);
        if (state == null) {
            // Bounds memory: once more than 32 bosses are tracked, all states are dropped, and
            // every other boss restarts with no entries.
            if (states.size() > 32) states.clear();
            state = new State();
            states.put(key, state);
        }
        return state;
    }

    /**
     * Uses whole game time with lead 0 and is the only path that plays sounds, so each threshold
     * is tested against tick-aligned times.
     */
    public static void tick(BossMonster boss) {
        State state = stateFor(boss.getEntityId());
        updateEntries(boss, state, boss.getWorld().method_8510(), 0F);
        checkWarnings(boss, state);
    }

    /**
     * lead is added to game time, so entries are sampled between ticks. Frames and weights are
     * recomputed from that time, while the sound flags set by tick are left unchanged.
     */
    static void applyCues(BossMonster boss, float lead, float mix, PoseBuffer rig) {
        if (!initialized) initSounds();
        State state = stateFor(boss.getEntityId());
        long gameTime = boss.getWorld().method_8510();
        double time = (double) gameTime + lead;
        // Recorded so cuesOf can tell whether the snapshots are stale.
        state.time = time;
        updateEntries(boss, state, time, lead);
        for (Entry entry : state.entries) {
            if (!entry.done) {
                // Plain clips fade in over 6 ticks (alpha2), while SECOND entries use their own
                // clip with the 4-tick alpha.
                playCue(entry.kind == KIND_4 ? caseSound : soundSingles[entry.index], entry, entry.kind == KIND_4 ? entry.alpha : entry.alpha2, mix, rig);
            }
        }
        List list = null;
        // This runs after the first loop, so per-level clips blend on top of every plain clip. An
        // entry with level -1 plays all three level clips.
        for (Entry entry : state.entries) {
            if (entry.done) continue;
            for (int j = 0; j < SUFFIXES.length && entry.kind != KIND_4; j++) {
                if (entry.level < 0 || entry.level == j) {
                    playCue(soundPairs[entry.index][j], entry, entry.alpha, mix, rig);
                }
            }
            if (list == null) list = new ArrayList<>(4);
            // SECOND entries have no level clips but are still reported in the snapshots.
            list.add(new CueSnapshot(entry.type, entry.index, entry.level, entry.time, entry.offset, progressOf(entry), entry.alpha));
        }
        state.results = list == null ? List.of() : Collections.unmodifiableList(list);
        int classId = boss.hurtTime;
        // A rise of hurtTime by more than 3 since the last frame counts as a new hit. The anchor
        // is put 10 - hurtTime ticks back, so hurtTime 9 puts the hit one tick before the current
        // game time.
        if (classId > state.lastClass + INT_3) state.anchor = gameTime - (INT_10 - classId);
        state.lastClass = classId;
        // A NaN anchor fails both comparisons, so the hurt clip plays only inside its radius after
        // a recorded hit.
        if (rigCurve != null && time - state.anchor >= 0 && time - state.anchor < rigCurve.radius) {
            rigCurve.applyTo(time - state.anchor, 1.0, rig);
        }
    }

    /**
     * Samples the clip into the shared scratch buffer, crossfading from spriteU to spriteV by
     * blend, then blends the scratch bones into the rig.
     */
    private static void playCue(Cue cue, Entry entry, float gain, float mix, PoseBuffer rig) {
        if (cue == null || gain <= 0F) return;
        // Only this cue's bones are reset, which is enough because blendFrom below reads only
        // those bones.
        rigBuffer.resetPoints(cue.untagged);
        rigBuffer.resetPoints(cue.tagged);
        cue.track.applyTo(entry.spriteU, 1.0 - entry.blend, rigBuffer);
        if (entry.blend > 0F) cue.track.applyTo(entry.spriteV, entry.blend, rigBuffer);
        rig.blendFrom(rigBuffer, cue.untagged, 1.0 - gain, gain);
        // Limb bones get the factors 1 - gain * (1 - mix) and gain: with mix 0 they match the
        // other bones, and with mix 1 the first factor becomes 1.
        rig.blendFrom(rigBuffer, cue.tagged, 1.0 - gain * (1.0 - mix), gain);
    }

    private static void updateEntries(BossMonster boss, State state, double time, float lead) {
        int key = boss.getEntityId();
        // If time runs more than 2 ticks behind the last update, all entries and the hurt anchor
        // are dropped. The first call compares against NaN and never clears.
        if (time < state.prevTime - INT_2) {
            state.entries.clear();
            state.anchor = Double.NaN;
        }
        state.prevTime = time;
        // Cleared here and set again by setTime or the source loops, so the final loop can tell
        // which entries lost their source this update.
        for (Entry entry : state.entries) {
            entry.seen = false;
            entry.active = false;
        }
        for (AttackContext src : CloudGate.contexts()) {
            if (src.bossId() == key && !src.finished) {
                // Id 70 maps to clip index 1. Any other id must have a slot in NO_INTS, and an id
                // that yields -1 is skipped.
                int index = src.attack.id == SPECIAL_ID ? INT_1B : src.attack.id >= INT_1B && src.attack.id < NO_INTS.length ? NO_INTS[src.attack.id] : -1;
                if (index < 0) continue;
                float cap = src.getTime();
                Entry found = findEntry(state, KIND_0, src);
                if (found == null) {
                    // A new attack entry takes a free level from pickIndex. Its offset is the
                    // attack's windup, and when the context reports no time its clock starts at
                    // -windup, that is, at the source's start.
                    found = new Entry(src, KIND_0, src.attack.id == SPECIAL_ID ? INT_2B : src.attack.id, index, time);
                    found.level = pickIndex(state, time);
                    found.offset = src.attack.windup;
                    found.setTime(Float.isNaN(cap) ? -found.offset : cap, time);
                    found.lastValue = cap;
                    state.entries.add(found);
                } else if (!Float.isNaN(cap) && cap != found.lastValue) {
                    found.setTime(cap, time);
                    found.lastValue = cap;
                }
                found.active = true;
                boolean flag = src.isFlipped();
                // Thresholds are rebuilt only when missing or when the flip changes, because
                // side(flag) may hold a different step list. Sound flags and nextIndex are kept.
                if (found.thresholds != null && found.lastFlag == flag) continue;
                found.lastFlag = flag;
                found.thresholds = buildThresholds(src.attack(), flag, gapAfter(found.offset));
            }
        }
        AttackPhase action = boss.getPhase();
        if (action != null && (TYPE_TABLE[action.ordinal()] != null || action == AttackPhase.SECOND)) {
            // Packs the phase ordinal into the high 32 bits and the masked phase start tick into
            // the low ones. Long keys compare by value in findEntry.
            long actionKey = (long) action.ordinal() << 32 | boss.getPhaseStartTick() & constantLong15();
            Entry entry = findEntry(state, action == AttackPhase.SECOND ? KIND_4 : KIND_1, actionKey);
            // Comparing with the last created key stops a phase instance whose entry was already
            // removed as done from being added again.
            if (entry == null && actionKey != state.actionKey) {
                state.actionKey = actionKey;
                if (action == AttackPhase.SECOND) {
                    entry = addEntry(state, actionKey, KIND_4, DATA_CASE, time);
                    entry.thresholds = CASE_TIMES;
                } else {
                    if (action == AttackPhase.REWIND) {
                        // A REWIND phase starts the fade-out of every existing entry.
                        for (Entry other : state.entries) markStart(other, time);
                    }
                    entry = addEntry(state, actionKey, KIND_1, TYPE_TABLE[action.ordinal()], time);
                    // With COUNTDOWN's offset of 27, the limit is 203, so curveValue holds frame
                    // 58 until tick 201 of the entry's clock.
                    if (action == AttackPhase.COUNTDOWN) entry.limit = 230F - entry.offset;
                }
            }
            // The entry's clock is the ticks since phase start minus its offset, so it reads 0
            // once the offset has passed.
            if (entry != null) entry.setTime((float) (time - boss.getPhaseStartTick()) - entry.offset, time);
        }
        int effectType = boss.getRangedTarget();
        // Only ranged kinds 3, 4 and 5 create entries.
        int[] data = effectType == INT_3 ? DATA_3 : effectType == INT_4B ? DATA_4 : effectType == KIND_5 ? DATA_5 : null;
        if (data != null) {
            long effectKey = (long) effectType << 32 | boss.getRangedTick() & constantLong16();
            Entry entry = findEntry(state, KIND_2, effectKey);
            if (entry == null && effectKey != state.effectKey) {
                state.effectKey = effectKey;
                entry = addEntry(state, effectKey, KIND_2, data, time);
            }
            if (entry != null) {
                BossTracker.BossState effect = BossTracker.get(key, boss.getRangedTick());
                // Tracker data is used only if it describes the same ranged kind. Otherwise timing
                // falls back to the boss's ranged tick.
                int matches = effect != null && effect.kind == effectType ? 1 : 0;
                float offset = data[INT_2];
                // For kind 4, the offset is the tracked level (or HeightCurves' default when none
                // is known) plus the cue lead. A changed offset also moves the single threshold.
                if (effectType == INT_4B) offset = (matches != 0 && effect.level >= 0 ? effect.level : HeightCurves.defaultLevel(effectType)) + HeightCurves.cueLeadTicks(effectType);
                if (offset != entry.offset) {
                    entry.offset = offset;
                    entry.thresholds = new float[] {gapAfter(offset)};
                }
                entry.setTime((matches != 0 ? effect.elapsedTicks(lead) : (float) (time - boss.getRangedTick())) - entry.offset, time);
            }
        }
        EffectBase item = CameraState.find(AttackPhase.APPROACH);
        if (item != null && item.bossId() == key) {
            Entry entry = findEntry(state, KIND_3, item);
            if (entry == null && item != state.itemKey) {
                state.itemKey = item;
                entry = addEntry(state, item, KIND_3, DATA_ITEM, time);
            }
            // The camera effect's row has offset 0, so this entry's clock is just the effect's
            // elapsed ticks.
            if (entry != null) entry.setTime(item.elapsedTicks(lead) - entry.offset, time);
        }
        // While the boss is dead or in a silent phase, every entry starts fading.
        int ending = !boss.isDead() && (action == null || !action.isSilent()) ? 0 : 1;
        Iterator iterator = state.entries.iterator();
        while (iterator.hasNext()) {
            Entry entry = (Entry) iterator.next();
            if (!entry.seen) {
                // Entries no source refreshed this update move forward with world time through the
                // delta kept by setTime.
                entry.time = (float) (time + entry.delta);
                // An attack or ranged entry that lost its source before its last threshold fades
                // out early.
                if (!entry.active && (entry.kind == KIND_0 || entry.kind == KIND_2)
                    && entry.time < entry.thresholds[entry.thresholds.length - 1]) markStart(entry, time);
            }
            if (ending != 0) markStart(entry, time);
            // End is where the final clip frame 96 is reached. Without a limit that is the last
            // threshold + 44; for example, thresholds {2} end at 46. With a limit it is limit +
            // 36, and SECOND entries end at 28.
            float end = entry.kind == KIND_4 ? FLOAT_28 : Float.isNaN(entry.limit)
                ? entry.thresholds[entry.thresholds.length - 1] + FLOAT_96 - FLOAT_52
                : entry.limit - 2F + FLOAT_96 - FLOAT_58;
            // Entries also end 8 ticks after their fade began. A NaN activatedAt never meets this
            // test.
            entry.done = entry.time >= end || time - entry.activatedAt >= FLOAT_8;
            if (entry.done) {
                // A finished attack entry whose context is still listed is kept, marked done, so
                // findEntry keeps finding it and no duplicate is made for the same context.
                if (entry.kind == KIND_0 && entry.active) continue;
                iterator.remove();
                continue;
            }
            // Fades out over the 8 ticks before end and, once started, over 8 ticks after
            // activatedAt; the two factors multiply.
            double fade = smoothstep((end - entry.time) / FLOAT_8)
                * (Double.isNaN(entry.activatedAt) ? 1D : smoothstep(1D - (time - entry.activatedAt) / FLOAT_8));
            // Fade-in runs from the entry's creation time: 4 ticks for alpha, 6 ticks for alpha2.
            entry.alpha = (float) (smoothstep((time - entry.start) / FLOAT_4) * fade);
            entry.alpha2 = (float) (smoothstep((time - entry.start) / FLOAT_6) * fade);
            if (entry.kind == KIND_4) {
                // SECOND entries play their clip directly at the entry's clock.
                entry.spriteU = entry.time;
                entry.blend = 0F;
            } else {
                updateCurve(entry);
            }
        }
    }

    /**
     * Each warning has its own flag bit, so it plays at most once per entry, and only if it is
     * crossed within 6 ticks. Entries already fading get no more sounds.
     */
    private static void checkWarnings(BossMonster boss, State state) {
        for (Entry entry : state.entries) {
            if (entry.done || !Double.isNaN(entry.activatedAt)) continue;
            // The clock reads -offset at the moment the source started.
            float neg = -entry.offset;
            if (triggerOnce(entry, INT_1, neg)) playSound(boss, constantString17());
            if (entry.kind == KIND_4) continue;
            float first = entry.thresholds[0];
            int hasLimit = !Float.isNaN(entry.limit) ? 1 : 0;
            // first - 4 + offset is the wind-up length before the ramp, the same value updateCurve
            // calls lead. This sound needs at least 2 ticks of wind-up.
            if (first - FLOAT_4 + entry.offset >= INT_2 && triggerOnce(entry, INT_2, neg)) {
                playSound(boss, constantString19() + NAMES[entry.index] + constantString18());
            }
            // Entries with a limit skip the sound at the ramp start.
            if (hasLimit == 0 && triggerOnce(entry, INT_4, first - FLOAT_4)) {
                playSound(boss, constantString21() + NAMES[entry.index] + constantString20());
            }
            // Entries with an offset of 28 ticks or more get a sound 24 ticks after their source
            // started.
            if (entry.offset >= FLOAT_28 && triggerOnce(entry, INT_8, neg + FLOAT_24)) {
                playSound(boss, constantString22());
            }
            if (entry.index == INT_2 && triggerOnce(entry, INT_16, first)
                || entry.index == KIND_5 && triggerOnce(entry, INT_16, computeCutoff(entry))) {
                playSound(boss, constantString23());
            }
            // nextIndex starts at 1, so the first threshold gets no step sound. Steps passed more
            // than 6 ticks ago advance silently.
            while (entry.nextIndex < entry.thresholds.length && entry.time >= entry.thresholds[entry.nextIndex]) {
                if (entry.time - entry.thresholds[entry.nextIndex] <= FLOAT_6B) playSound(boss, constantString24());
                entry.nextIndex++;
            }
        }
    }

    /**
     * Without a limit, walks forward while the next threshold is less than 12 ticks away and
     * returns that threshold + 8. For example, {0, 10, 30} stops at 10 (since 30 - 10 = 20) and
     * returns 18.
     */
    private static float computeCutoff(Entry entry) {
        if (!Float.isNaN(entry.limit)) return entry.limit;
        float[] thresholds = entry.thresholds;
        int i = 0;
        while (i + 1 < thresholds.length && thresholds[i + 1] - thresholds[i] < FLOAT_3 * FLOAT_4B) i++;
        return thresholds[i] + FLOAT_60 - FLOAT_52;
    }

    // Marks the flag once the entry passes the given time; reports true only if it was passed recently.
    private static boolean triggerOnce(Entry entry, int flag, float at) {
        if ((entry.flags & flag) != 0 || entry.time < at) return false;
        entry.flags |= flag;
        // Recently means at most 6 ticks late. A later crossing still sets the flag, so the sound
        // is skipped for good.
        return entry.time - at <= FLOAT_6B;
    }

    private static void playSound(BossMonster boss, String name) {
        // Both the namespace and the path prefix of the identifier come from encoded constants,
        // and each event is built with the value 96.
        class_3414 sound = SOUND_EVENTS.computeIfAbsent(name, id -> class_3414.method_47909(
            class_2960.method_60655(constantString25(), constantString26() + id), FLOAT_96));
        // The sound is placed at the boss's anchorA point after the boss's rotation, with volume
        // and pitch 1.
        class_243 pos = boss.rotatePoint(BossMonster.anchorA);
        class_310.method_1551().method_1483().method_4873(new class_1109(sound, class_3419.field_15251,
            1F, 1F, class_1113.method_43221(), pos.field_1352, pos.field_1351, pos.field_1350));
    }

    /**
     * Linear scan. Matching on kind too keeps keys from different sources apart.
     */
    private static Entry findEntry(State state, int kind, Object key) {
        for (Entry entry : state.entries) {
            if (entry.kind == kind && entry.key.equals(key)) return entry;
        }
        return null;
    }

    /**
     * Rows are read as index, type, offset, and the single first threshold comes from gapAfter.
     */
    private static Entry addEntry(State state, Object key, int kind, int[] data, double time) {
        Entry entry = new Entry(key, kind, data[INT_1], data[INT_0], time);
        entry.offset = data[INT_2];
        entry.thresholds = new float[] {gapAfter(entry.offset)};
        state.entries.add(entry);
        return entry;
    }

    /**
     * Only the first call counts, so repeated triggers never restart a fade already running.
     */
    private static void markStart(Entry entry, double now) {
        if (Double.isNaN(entry.activatedAt)) entry.activatedAt = now;
    }

    /**
     * Returns the first level in PICK_ORDER that no pending attack entry (live, not fading) holds.
     */
    private static int pickIndex(State state, double time) {
        for (int i : PICK_ORDER) {
            int used = 0;
            for (Entry entry : state.entries) {
                used |= entry.kind == KIND_0 && !entry.done && Double.isNaN(entry.activatedAt) && entry.level == i ? 1 : 0;
            }
            if (used == 0) return i;
        }
        // With all levels taken, the first pending attack entry is chosen unless a later one is
        // further past its last threshold and positive. That entry starts fading and its level is
        // reused.
        Entry best = null;
        float bestProgress = 0F;
        for (Entry entry : state.entries) {
            if (entry.kind != KIND_0 || entry.done || !Double.isNaN(entry.activatedAt)) continue;
            float progress = entry.time - entry.thresholds[entry.thresholds.length - 1];
            if (best == null || progress > Math.max(0F, bestProgress)) {
                best = entry;
                bestProgress = progress;
            }
        }
        if (best == null) return PICK_ORDER[0];
        markStart(best, time);
        return best.level;
    }

    /**
     * Puts the first threshold max(4, offset) ticks after source start. For example, offset 2
     * gives threshold 2, which is 4 ticks after start at -2; offset 27 gives 0.
     */
    private static float gapAfter(float offset) {
        return Math.max(0F, FLOAT_4 - offset);
    }

    /**
     * Keeps a step start only if it lies at least 6 ticks after the last kept threshold. For
     * example, first 0 and steps 3, 8, 10, 20 give {0, 8, 20}.
     */
    private static float[] buildThresholds(AttackBuilder attack, boolean flag, float first) {
        float[] result = new float[attack.side(flag).steps().size() + 1];
        result[0] = first;
        int count = 1;
        for (int j = 0; j < attack.side(flag).steps().size(); j++) {
            float at = attack.side(flag).steps().get(j).start();
            if (at >= result[count - 1] + FLOAT_6) result[count++] = at;
        }
        return Arrays.copyOf(result, count);
    }

    /**
     * Returns the ticks since the latest threshold passed, relying on ascending thresholds. For
     * example, {0, 8, 20} at time 12 gives 4; it gives -1 before the first.
     */
    private static float progressOf(Entry entry) {
        float progress = -1F;
        for (float threshold : entry.thresholds) {
            if (entry.time >= threshold) progress = entry.time - threshold;
        }
        return progress;
    }

    private static void updateCurve(Entry entry) {
        float time = entry.time;
        float[] thresholds = entry.thresholds;
        // The ramp frames 48 to 52 cover the 4 ticks before the first threshold.
        float rampStart = thresholds[0] - FLOAT_4;
        entry.blend = 0F;
        if (time < thresholds[0]) {
            // lead is the number of ticks between source start and ramp start. For offset 20 and
            // first threshold 0 it is 16, so frames 0 to 24 play over 16 ticks and frames 24 to 48
            // are skipped.
            float lead = rampStart + entry.offset;
            float cappedLead = Math.min(FLOAT_24, lead);
            float elapsed = Math.max(0F, time + entry.offset);
            if (time >= rampStart) {
                entry.spriteU = FLOAT_48 + time - rampStart;
                // A short wind-up jumps from frame 24 into the ramp, so the first 3 ramp ticks
                // crossfade from 24 to the ramp frame.
                if (lead >= INT_2 && lead <= FLOAT_24 && time - rampStart < FLOAT_3) {
                    entry.spriteV = entry.spriteU;
                    entry.spriteU = FLOAT_24;
                    entry.blend = (float) smoothstep((time - rampStart) / FLOAT_3);
                }
            } else if (lead < INT_2) {
                entry.spriteU = FLOAT_48;
            } else if (elapsed < cappedLead) {
                entry.spriteU = FLOAT_24 * elapsed / cappedLead;
            } else {
                // A wind-up longer than 24 ticks spends its remaining ticks moving from frame 24
                // to 48. A remainder under 0.001 holds at 48 to avoid dividing by almost zero.
                entry.spriteU = lead - cappedLead < 0.001F ? FLOAT_48 : FLOAT_24 + FLOAT_24 * (elapsed - cappedLead) / (lead - cappedLead);
            }
            return;
        }
        int i = 0;
        while (i + 1 < thresholds.length && time >= thresholds[i + 1] - FLOAT_4B) i++;
        // Over 3 ticks from the next segment's ramp start, the frame crossfades from the previous
        // segment. In the example, (7 - 6) / 3 gives about 0.33.
        float mixProgress = i == 0 ? 1F : (time - (thresholds[i] - FLOAT_4B)) / FLOAT_3;
        if (mixProgress < 1F) {
            entry.spriteU = curveValue(entry, i - 1, time);
            entry.spriteV = curveValue(entry, i, time);
            entry.blend = (float) smoothstep(mixProgress);
        } else {
            entry.spriteU = curveValue(entry, i, time);
        }
    }

    private static float curveValue(Entry entry, int segment, float time) {
        // Frame 52 sits at the segment's threshold and moves one frame per tick.
        float value = FLOAT_52 + time - entry.thresholds[segment];
        // Segments before the last are clamped to 48 to 64, so they hold until the next segment's
        // crossfade.
        if (segment < entry.thresholds.length - 1) return Math.max(FLOAT_48, Math.min(FLOAT_64, value));
        if (!Float.isNaN(entry.limit) && value > FLOAT_58) {
            float releaseStart = entry.limit - 2F;
            // Under a limit the last segment holds frame 58 until limit - 2 and then runs on. For
            // limit 203 it reaches 96 at tick 239, the entry's end.
            value = time < releaseStart ? FLOAT_58 : FLOAT_58 + time - releaseStart;
        }
        return Math.min(FLOAT_96, value);
    }

    /**
     * Cubic ease with its input clamped to 0 to 1, so out-of-range progress gives 0 or 1.
     */
    private static double smoothstep(double x) {
        double t = Math.max(0D, Math.min(1D, x));
        return t * t * (3.0 - 2.0 * t);
    }

    // Decodes an encoded constant; reached reflectively through the bootstrap handle.
    private static Object lSV(java.lang.invoke.MethodHandles.Lookup lookup, String name, Class type, String encoded) {
        int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xd877301c;
        char[] chars = encoded.toCharArray();
        for (int j = 0; j < chars.length; j++) { seed = seed * 1103515245 + 12345; chars[j] ^= seed >>> 16; }
        // A long is packed from four chars and an int from two, 16 bits each, high first; any
        // other type gives an interned string.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        } else if (type == int.class) {
            return chars[0] << 16 | chars[1];
        } else {
            return new String(chars).intern();
        }
    }

    private static String constantString0() {
        // The result is cached in a Linkage cell. A LinkageError is cached too and thrown again on
        // every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Cell 1 holds the handle to lSV, which all constants of the outer class share.
     */
    private static MethodHandle bootstrapHandle0() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(IIlI.class, "lSV", bootstrapType0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String constantString1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString8() {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString9() {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString10() {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString11() {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString12() {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString13() {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString14() {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        return (String) linked.get();
    }

    private static long constantLong15() {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        return (long) linked.get();
    }

    private static long constantLong16() {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        return (long) linked.get();
    }

    private static String constantString17() {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString18() {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString19() {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString20() {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString21() {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString22() {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString23() {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString24() {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString25() {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        return (String) linked.get();
    }

    private static String constantString26() {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.constant(bootstrapHandle0(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * The fields map to an entry's type, index, level, clock, offset, progressOf result and alpha,
     * in that order.
     */
    public record CueSnapshot(int cueId, int clipIndex, int level, float time, float windup, float sinceStep, float weight) { }

    /**
     * Splits a clip's bones into non-limb and limb sets, so playCue can weight limbs by mix.
     */
    private static final class Cue {
        final BoneCurve track;
        final int[] untagged;
        final int[] tagged;

        Cue(BoneCurve track) {
            this.track = track;
            untagged = Arrays.stream(track.getDistinctBones()).filter(i -> !cyou.rimuru.mrityu.client.boss.LimbBones.isLimb(i)).toArray();
            tagged = Arrays.stream(track.getDistinctBones()).filter(cyou.rimuru.mrityu.client.boss.LimbBones::isLimb).toArray();
        }
    }

    private static final class Entry {
        /**
         * Identifies the source: an AttackContext, a packed Long key or an EffectBase.
         */
        final Object key;
        final int kind;
        final int type;
        final int index;
        final double start;
        /**
         * -1 means the entry drives all three levels.
         */
        int level = -1;
        /**
         * Ticks between the source's start and clock zero.
         */
        float offset;
        /**
         * Ascending clock times of the entry's steps, never empty. The last one sets the end.
         */
        float[] thresholds;
        boolean lastFlag;
        /**
         * NaN means no limit; when set, it replaces the last threshold in the end and hold rules.
         */
        float limit = Float.NaN;
        float time;
        /**
         * Clock minus world time at the last report, used to move unreported entries forward.
         */
        double delta;
        boolean seen;
        boolean active;
        /**
         * Last time the attack context reported, so an unchanged report does not reset the clock.
         */
        float lastValue = Float.NaN;
        /**
         * Bits 1, 2, 4, 8 and 16 mark warnings already handled by triggerOnce.
         */
        int flags;
        int nextIndex = 1;
        /**
         * World time at which the fade-out began; NaN while the entry is still pending.
         */
        double activatedAt = Double.NaN;
        boolean done;
        float alpha;
        float alpha2;
        float spriteU;
        float spriteV;
        float blend;

        Entry(Object key, int kind, int type, int index, double start) {
            this.key = key;
            this.kind = kind;
            this.type = type;
            this.index = index;
            this.start = start;
        }

        /**
         * Sets seen and active together, so a refreshed entry is neither moved forward nor faded
         * in this update.
         */
        void setTime(float time, double now) {
            this.time = time;
            delta = time - now;
            seen = true;
            active = true;
        }
    }

    private static final class State {
        final List<Entry> entries = new ArrayList<>();
        /**
         * Replaced as a whole by applyCues, so a list already handed out by cuesOf is never
         * modified.
         */
        List<CueSnapshot> results = List.of();
        double time = Double.NaN;
        double prevTime = Double.NaN;
        /**
         * Keys of the last phase and ranged instances that created entries; the initial values
         * come from encoded constants.
         */
        long actionKey = constantLong27();
        long effectKey = constantLong28();
        Object itemKey;
        /**
         * hurtTime seen on the previous applyCues call, used to spot new hits.
         */
        int lastClass;
        double anchor = Double.NaN;

        // Decodes an encoded constant; reached reflectively through the bootstrap handle.
        private static Object cC(java.lang.invoke.MethodHandles.Lookup lookup, String name, Class type, String encoded) {
            // The same decoding as the outer class, with a different mixing constant.
            int seed = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x8a920852;
            char[] chars = encoded.toCharArray();
            for (int j = 0; j < chars.length; j++) { seed = seed * 1103515245 + 12345; chars[j] ^= seed >>> 16; }
            if (type == long.class) {
                return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
            } else if (type == int.class) {
                return chars[0] << 16 | chars[1];
            } else {
                return new String(chars).intern();
            }
        }

        private static long constantLong27() {
            // Cells 28 to 30 belong to State, with cell 29 holding State's own handle.
            Linkage linked = Linkage.cells.get(28);
            if (linked == null) {
                try {
                    linked = Linkage.keep(28, Linkage.constant(bootstrapHandle1(), MethodHandles.lookup(), "", long.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(28, null, error);
                }
            }
            return (long) linked.get();
        }

        private static MethodHandle bootstrapHandle1() {
            Linkage linked = Linkage.cells.get(29);
            if (linked == null) {
                try {
                    linked = Linkage.keep(29, MethodHandles.lookup().findStatic(State.class, "cC", bootstrapType1()), null);
                } catch (ReflectiveOperationException error) {
                    linked = Linkage.keep(29, null, Linkage.failure(error));
                } catch (LinkageError error) {
                    linked = Linkage.keep(29, null, error);
                }
            }
            return (MethodHandle) linked.get();
        }

        private static MethodType bootstrapType1() {
            Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
            return MethodType.methodType(Object.class, parameters);
        }

        private static long constantLong28() {
            Linkage linked = Linkage.cells.get(30);
            if (linked == null) {
                try {
                    linked = Linkage.keep(30, Linkage.constant(bootstrapHandle1(), MethodHandles.lookup(), "", long.class, ""), null);
                } catch (LinkageError error) {
                    linked = Linkage.keep(30, null, error);
                }
            }
            return (long) linked.get();
        }
    }

    private static final class Linkage {
        /**
         * 31 cells, one per constant or handle slot used above; each slot number must stay unique.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(31);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, so concurrent first calls all get the
            // same value or error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first, as lSV and cC do.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of the requested type converts it
                // to that type or fails. Errors are passed on, and other throwables are wrapped in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns the cause if it is already a LinkageError. Otherwise it maps the reflective
         * exception to the matching error subtype, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }
}
