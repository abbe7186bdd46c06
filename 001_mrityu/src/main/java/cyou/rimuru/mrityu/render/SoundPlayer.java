/*
 * Plays the boss fight's sounds through the client sound manager in several ways: at fixed world
 * points, at points relative to the boss, as one-shots with no position, or as FollowingSound
 * instances that trail the boss and fade in and out with its timeline. A SoundPlayer is tied to
 * one AttackContext by setBoss. From then on, that boss's id, attack kind, focus state and clock
 * decide each sound's registry path, hearing range, volume, position and whether it plays at all.
 * Sounds that are not tracked go through addSound, which keeps a bounded list so stopAll can
 * silence them, while tracked sounds live in a keyed map. Sound events are built once per path and
 * integer range and kept in a static cache shared by every instance, and the strings and numbers
 * used in paths and timings come from lazily filled LinkageCache cells.
 */
package cyou.rimuru.mrityu.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.AttackBuilder.AttackKind;
import net.minecraft.class_1101;
import net.minecraft.class_1109;
import net.minecraft.class_1113;
import net.minecraft.class_1144;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

public final class SoundPlayer {

    /**
     * Starts from constant4 and is replaced by setBoss, which uses constant11 instead when given a
     * null boss.
     */
    private String bossId = constant4();
    private AttackContext boss;
    /**
     * Holds sounds started through addSound, oldest first, capped at 64 entries so stopAll can
     * reach recent sounds without the list growing without limit.
     */
    private final List<class_1113> activeSounds = new ArrayList<>();
    /**
     * Keyed by bossId, a separator and the sound name, so each name under one boss id maps to at
     * most one stored sound.
     */
    private final Map<String, FollowingSound> followingSounds = new HashMap<>();
    /**
     * Holds per-name hearing ranges set through setRange, each at least 8; names without an entry
     * fall back to getDefaultRange.
     */
    private final Map<String, Float> rangeOverrides = new HashMap<>();

    /**
     * Static, so all SoundPlayer instances share built events; each key carries the range cut to
     * an int.
     */
    private static final Map<String, class_3414> soundEventCache = new HashMap<>();

    private static final float DEFAULT_RANGE = 96.0f;

    /**
     * The sound started by the last accepted playTiered call, stopped when a higher tier replaces
     * it inside the interval.
     */
    private class_1113 lastSound;
    private long lastSoundTime = constant5();
    /**
     * Tier of the last accepted playTiered call; starting at -1 lets the first call through at any
     * tier, even inside the interval.
     */
    private int lastTier = -1;

    SoundPlayer() {}

    /**
     * Picks one of three sound variants by distance and limits how often they restart, comparing
     * the world time from method_75260 (0 with no world) with lastSoundTime.
     */
    public void playTiered(class_243 pos, BlockKind block, float distance) {
        class_310 client = class_310.method_1551();
        long now = client.field_1687 != null ? client.field_1687.method_75260() : 0;

        // A distance of 2.5 gives tier 0, 5 gives tier 1, and 8 or more gives tier 2; the tier
        // then selects the suffix from distanceSuffixes.
        int tier;
        if (distance < 3.0f) tier = 0;
        else if (distance < 8.0f) tier = 1;
        else tier = 2;

        // constant6 is the minimum gap between normal restarts, in the same units as method_75260.
        boolean normalInterval = now - lastSoundTime >= constant6();
        // Inside the interval, only a strictly higher tier continues: with lastTier 1, tier 0 or 1
        // is dropped and tier 2 goes on.
        if (!normalInterval && tier <= lastTier) return;

        // The block kind is lower-cased with Locale.ROOT so the path does not change with the
        // default locale.
        String name = constant8() + block.name().toLowerCase(Locale.ROOT) + constant7() + distanceSuffixes[tier];

        class_2960 id = class_2960.method_60655(constant9(), name);
        // An unregistered id returns here, before lastSoundTime, lastTier or lastSound change, so
        // a missing variant leaves the state for later calls untouched.
        if (client.method_1483().method_4869(id) == null) return;

        // A higher tier arriving early stops the previous sound so the two do not overlap.
        if (!normalInterval && lastSound != null) {
            client.method_1483().method_4870(lastSound);
        }
        // Only a call after the full interval resets the timer, so early escalations do not push
        // the next normal restart further out.
        if (normalInterval) lastSoundTime = now;
        lastTier = tier;

        // Uses DEFAULT_RANGE rather than getRange, so neither the boss kind nor setRange overrides
        // affect tiered sounds.
        class_3414 event = soundEventCache.computeIfAbsent(name + constant10() + (int) DEFAULT_RANGE,
                k -> class_3414.method_47909(id, DEFAULT_RANGE));
        lastSound = new class_1109(event, class_3419.field_15251, 1.0f, 1.0f,
                class_1113.method_43221(), pos.field_1352, pos.field_1351, pos.field_1350);
        addSound(lastSound);
    }

    private static final int MAX_BURST = 6;
    private static long burstTick = constant3();
    private static int burstCount = 0;
    /**
     * One suffix per tier, indexed by the 0 to 2 tier from playTiered.
     */
    private static final String[] distanceSuffixes = {constant0(), constant1(), constant2()};

    /**
     * Also sets the id used in every sound path and tracked-sound key, so stopTrackedSound looks
     * up keys under whatever boss is set at the time it runs.
     */
    void setBoss(AttackContext boss) {
        this.boss = boss;
        this.bossId = boss == null ? constant11() : boss.getId();
    }

    private float getDefaultRange() {
        // Ranged bosses are heard farther: AttackKind.RANGED gives 96 + 64 = 160, while any other
        // kind, or no boss, gives 96.
        if (this.boss == null) return DEFAULT_RANGE;
        return this.boss.attack.kind == AttackKind.RANGED ? DEFAULT_RANGE + 64.0f : DEFAULT_RANGE;
    }

    private float getRange(String name) {
        Float override = rangeOverrides.get(name);
        return override == null ? getDefaultRange() : override;
    }

    public SoundPlayer setRange(String name, float range) {
        // Raises the stored range to at least 8, so setRange(name, 3) stores 8. Because
        // getSoundEvent caches per integer range, a new range builds a new event instead of
        // changing one already built. Returns this so calls can be chained.
        rangeOverrides.put(name, Math.max(8.0f, range));
        return this;
    }

    private class_243 getBossPosition() {
        // With no boss, sounds anchored to the boss are played at class_243.field_1353.
        return this.boss == null
                ? class_243.field_1353
                : this.boss.basePosition();
    }

    public void play(String name) {
        playAtBoss(name, 1.0f, 1.0f);
    }

    public void playAtBoss(String name, float volume, float pitch) {
        playInWorld(name, volume, pitch, this.getBossPosition());
    }

    public void playAt(String name, float volume, float pitch, class_243 localPos) {
        // localPos is relative to the boss and is turned into world space through the boss's orbit
        // attack; with no boss it is used unchanged as a world position.
        playInWorld(name, volume, pitch,
                this.boss == null ? localPos : this.boss.orbit.attack.localToWorld(localPos));
    }

    public void playAtPosition(String name, float volume, float pitch, class_243 worldPos) {
        playInWorld(name, volume, pitch, worldPos);
    }

    public void playOneShot(String name, float volume, float pitch) {
        // Skipped entirely while isBossPresent holds; otherwise it is built from comp_3319 of the
        // cached event with zero coordinates.
        if (this.isBossPresent()) return;
        this.addSound(new class_1109(
                getSoundEvent(this.bossId, name, this.getRange(name)).comp_3319(), class_3419.field_15251, volume, pitch,
                class_1113.method_43221(), false, 0, class_1113.class_1114.field_5478, 0.0, 0.0, 0.0, true));
    }

    private void playInWorld(String name, float volume, float pitch, class_243 worldPos) {
        // While isBossPresent holds, positional sounds must pass the per-tick budget and distance
        // check in canPlayAt, and are scaled to 32% volume, so 1.0 becomes 0.32.
        if (this.isBossPresent()) {
            if (!canPlayAt(worldPos)) return;
            volume *= 0.32f;
        }
        this.addSound(new class_1109(getSoundEvent(
                this.bossId, name, this.getRange(name)), class_3419.field_15251, volume, pitch,
                class_1113.method_43221(), worldPos.field_1352, worldPos.field_1351, worldPos.field_1350));
    }

    private boolean isBossPresent() {
        // True only when a boss is set and it reports that it is not focused.
        return this.boss != null && !this.boss.isFocused();
    }

    // Allows only a few positional sounds per game tick, and only within 48 blocks of the player.
    private static boolean canPlayAt(class_243 pos) {
        class_310 client = class_310.method_1551();
        // Without a world or a player there is nothing to measure against, so the sound is
        // refused.
        if (client.field_1687 == null || client.field_1724 == null) return false;
        if (client.field_1724.method_73189().method_1022(pos) > 48.0) return false;
        long gameTime = client.field_1687.method_75260();
        // burstTick and burstCount are static, so one budget is shared by every SoundPlayer and is
        // reset the first time a new game time is seen.
        if (gameTime != burstTick) {
            burstTick = gameTime;
            burstCount = 0;
        }
        // The post-increment lets counts 0 through 5 pass, so the first six calls in a tick
        // succeed and the seventh is refused; refused calls still raise the counter.
        return burstCount++ < MAX_BURST;
    }

    private void addSound(class_1113 sound) {
        this.activeSounds.add(sound);
        // Once the list passes 64 entries, the oldest (index 0) is removed and stopped, so adding
        // the 65th sound stops the first before the new one starts.
        if (this.activeSounds.size() > 64) {
            class_310.method_1551().method_1483().method_4870(this.activeSounds.remove(0));
        }
        class_310.method_1551().method_1483().method_4873(sound);
    }

    public void playAtTime(float seconds, String name, float volume, float pitch) {
        // Plays only inside a six-second window once hasReached(seconds) is true. For seconds 10,
        // a boss time of 14 plays, but 17 does not, since 17 - 10 = 7 exceeds 6.
        if (this.boss != null && this.boss.hasReached(seconds) && this.boss.getTime() - seconds <= 6.0f)
            playAtBoss(name, volume, pitch);
    }

    public void playAtTimeDefault(float seconds, String name) {
        playAtTime(seconds, name, 1.0f, 1.0f);
    }

    public void playAtTimeAt(float seconds, String name, float volume, float pitch, class_243 worldPos) {
        // Uses the same window as playAtTime, but plays at a world position that does not move
        // with the boss.
        if (this.boss != null && this.boss.hasReached(seconds) && this.boss.getTime() - seconds <= 6.0f)
            playAtPosition(name, volume, pitch, worldPos);
    }

    public void playOneShotAtTime(float seconds, String name, float volume, float pitch) {
        // Uses the same window, but the sound is a one-shot and is still dropped while
        // isBossPresent holds.
        if (this.boss != null && this.boss.hasReached(seconds) && this.boss.getTime() - seconds <= 6.0f)
            playOneShot(name, volume, pitch);
    }

    public void playPositionalAtTime(float seconds, String name, float volume, float pitch, class_243 localPos) {
        // Uses the same window, with localPos taken relative to the boss as in playAt.
        if (this.boss != null && this.boss.hasReached(seconds) && this.boss.getTime() - seconds <= 6.0f)
            playAt(name, volume, pitch, localPos);
    }

    public void trackSound(String name, float start, float end, float volume) {
        // A null position makes FollowingSound follow the boss's base position on each update.
        trackSoundAt(name, start, end, volume, null);
    }

    public void trackSoundAt(String name, float start, float end, float volume, class_243 worldPos) {
        // Starts a FollowingSound only while boss time is in [start, end) and either no sound is
        // stored under the key or the stored one reports method_4793; otherwise the call does
        // nothing.
        if (this.isBossPresent()) return;
        if (this.boss == null) return;
        float now = this.boss.getTime();
        String key = this.bossId + constant12() + name;
        FollowingSound existing = this.followingSounds.get(key);
        // With start 5 and end 12, a boss time of 4 or 12 does nothing, while 6 starts a sound if
        // the key is free.
        if (!(now >= start && now < end && (existing == null || existing.method_4793()))) return;
        FollowingSound sound = new FollowingSound(getSoundEvent(
                this.bossId, name, this.getRange(name)), this.boss, start, end, volume, worldPos);
        // The new sound replaces any stored one. It is not added to activeSounds, so only
        // stopTrackedSound and stopAllTracked (which stopAll calls) reach it.
        this.followingSounds.put(key, sound);
        class_310.method_1551().method_1483().method_4873(sound);
    }

    public void stopTrackedSound(String name) {
        // The entry is removed before the sound is stopped, so the key is freed; an unknown name
        // is ignored.
        FollowingSound sound = this.followingSounds.remove(this.bossId + constant13() + name);
        if (sound != null) sound.stop();
    }

    void stopAllTracked() {
        // Stops each tracked sound, then empties the map so later trackSoundAt calls can start new
        // ones.
        for (FollowingSound sound : this.followingSounds.values()) sound.stop();
        this.followingSounds.clear();
    }

    void stopAll() {
        class_1144 manager = class_310.method_1551().method_1483();
        // Stops every sound in activeSounds and clears the list, then does the same for tracked
        // sounds.
        for (class_1113 sound : this.activeSounds) manager.method_4870(sound);
        this.activeSounds.clear();
        this.stopAllTracked();
    }

    static class_3414 getSoundEvent(String bossId, String name, float range) {
        // The path joins two fixed parts with bossId and name. The cache key adds the range cut to
        // an int, so ranges 96.2 and 96.9 share one event, built with whichever range came first.
        String path = constant15() + bossId + constant14() + name;
        return soundEventCache.computeIfAbsent(path + constant16() + (int) range,
                k -> class_3414.method_47909(class_2960.method_60655(constant17(), path), range));
    }

    // Decodes an obfuscated constant by XOR-ing its characters with a linear congruential key stream.
    private static Object decodeConstant(MethodHandles.Lookup lookup, String owner, Class klass, String text) {
        // The seed mixes the lookup class name hash with the owner hash; because + binds tighter
        // than ^, the sum is XORed with the mask. Each char is then XORed with the upper 16 bits
        // of the next state.
        int accumulator = lookup.lookupClass().getName().hashCode() * 31 + owner.hashCode() ^ 0x7E8B079B;
        char[] encoded = text.toCharArray();
        for (int index = 0; index < encoded.length; index++) {
            accumulator = accumulator * 1103515245 + 12345;
            encoded[index] ^= accumulator >>> 16;
        }
        // A long is rebuilt from the first four decoded chars, 16 bits each with the first char
        // highest. An int uses the first two chars the same way, and any other type yields the
        // interned string of all the chars.
        if (klass == long.class) {
            return ((long) encoded[0]) << 48
                    | ((long) encoded[1]) << 32
                    | ((long) encoded[2]) << 16
                    | (long) encoded[3];
        }
        if (klass == int.class) return encoded[0] << 16 | encoded[1];
        return new String(encoded).intern();
    }

    private static String constant0() {
        // Computes its value once through decodeConstant and keeps it in cell 0. A LinkageError is
        // kept as well, so every later call throws that same error again instead of retrying.
        LinkageCache cached = LinkageCache.cells.get(0);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(0, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(0, null, error);
            }
        }
        return (String) cached.get();
    }

    private static MethodHandle decoderHandle() {
        // Looks up decodeConstant as a static handle of the type from decoderType and keeps it in
        // cell 1. Reflective lookup failures are turned into matching LinkageErrors by failure and
        // stored like any other error.
        LinkageCache cached = LinkageCache.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle target = MethodHandles.lookup().findStatic(SoundPlayer.class, "decodeConstant", decoderType());
                cached = LinkageCache.keep(1, target, null);
            } catch (ReflectiveOperationException error) {
                cached = LinkageCache.keep(1, null, LinkageCache.failure(error));
            } catch (LinkageError error) {
                cached = LinkageCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType decoderType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, Class.class, String.class});
    }

    private static String constant1() {
        // Follows the same pattern as constant0; each constantN reads cell N + 1, because cell 1
        // holds the decoder handle.
        LinkageCache cached = LinkageCache.cells.get(2);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(2, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(2, null, error);
            }
        }
        return (String) cached.get();
    }

    private static String constant2() {
        LinkageCache cached = LinkageCache.cells.get(3);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(3, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(3, null, error);
            }
        }
        return (String) cached.get();
    }

    private static long constant3() {
        // Requests long.class, so the value comes from the four-char long branch of decodeConstant
        // and is unboxed by the cast.
        LinkageCache cached = LinkageCache.cells.get(4);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(4, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(4, null, error);
            }
        }
        return (long) cached.get();
    }

    private static String constant4() {
        LinkageCache cached = LinkageCache.cells.get(5);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(5, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(5, null, error);
            }
        }
        return (String) cached.get();
    }

    private static long constant5() {
        LinkageCache cached = LinkageCache.cells.get(6);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(6, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(6, null, error);
            }
        }
        return (long) cached.get();
    }

    private static long constant6() {
        LinkageCache cached = LinkageCache.cells.get(7);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(7, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", long.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(7, null, error);
            }
        }
        return (long) cached.get();
    }

    private static String constant7() {
        LinkageCache cached = LinkageCache.cells.get(8);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(8, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(8, null, error);
            }
        }
        return (String) cached.get();
    }

    private static String constant8() {
        LinkageCache cached = LinkageCache.cells.get(9);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(9, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(9, null, error);
            }
        }
        return (String) cached.get();
    }

    private static String constant9() {
        LinkageCache cached = LinkageCache.cells.get(10);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(10, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(10, null, error);
            }
        }
        return (String) cached.get();
    }

    private static String constant10() {
        LinkageCache cached = LinkageCache.cells.get(11);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(11, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(11, null, error);
            }
        }
        return (String) cached.get();
    }

    private static String constant11() {
        LinkageCache cached = LinkageCache.cells.get(12);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(12, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(12, null, error);
            }
        }
        return (String) cached.get();
    }

    private static String constant12() {
        LinkageCache cached = LinkageCache.cells.get(13);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(13, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(13, null, error);
            }
        }
        return (String) cached.get();
    }

    private static String constant13() {
        LinkageCache cached = LinkageCache.cells.get(14);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(14, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(14, null, error);
            }
        }
        return (String) cached.get();
    }

    private static String constant14() {
        LinkageCache cached = LinkageCache.cells.get(15);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(15, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(15, null, error);
            }
        }
        return (String) cached.get();
    }

    private static String constant15() {
        LinkageCache cached = LinkageCache.cells.get(16);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(16, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(16, null, error);
            }
        }
        return (String) cached.get();
    }

    private static String constant16() {
        LinkageCache cached = LinkageCache.cells.get(17);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(17, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(17, null, error);
            }
        }
        return (String) cached.get();
    }

    private static String constant17() {
        LinkageCache cached = LinkageCache.cells.get(18);
        if (cached == null) {
            try {
                cached = LinkageCache.keep(18, LinkageCache.constant(
                        decoderHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError error) {
                cached = LinkageCache.keep(18, null, error);
            }
        }
        return (String) cached.get();
    }

    private static final class LinkageCache {
        /**
         * Holds 19 cells: index 1 holds the decoder handle, and indexes 0 and 2 to 18 hold the
         * results of constant0 to constant17.
         */
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<LinkageCache>(19);

        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a cell, and a racing caller gets the
            // stored entry back, so all callers see the same value or error.
            cells.compareAndSet(index, null, new LinkageCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Runs the bootstrap handle and accepts only a CallSite whose target type equals
         * arguments[2]. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                CallSite site = (CallSite) result;
                if (!site.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; otherwise
                // it fails with a BootstrapMethodError before being invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Object target = bootstrap.invokeWithArguments(arguments);
                // arguments[2] is the requested Class. Passing the result through an identity
                // handle of that type casts it, or unboxes and reboxes it for a primitive, and
                // fails when the type does not match.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(target);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            // A LinkageError cause is returned unchanged. Otherwise the exception type selects
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for any other type, and the original cause is attached.
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * A sound tied to one boss whose position and volume are refreshed each time method_16896
     * runs, until the boss finishes or four seconds after endTime.
     */
    static final class FollowingSound extends class_1101 {
        private final AttackContext boss;
        private final float startTime;
        private final float endTime;
        private final float volume;
        private final class_243 position;

        FollowingSound(class_3414 event, AttackContext boss, float startTime, float endTime, float volume, class_243 position) {
            super(event, class_3419.field_15251, class_1113.method_43221());
            this.boss = boss;
            this.startTime = startTime;
            this.endTime = endTime;
            this.volume = volume;
            this.position = position;
            this.field_5446 = true;
            this.field_5451 = 0;
            // field_5442 starts at 0.001 rather than the full volume, so the first update fades
            // the sound in from near silence.
            this.field_5442 = 0.001f;
            this.updatePosition();
        }

        void stop() {
            this.method_24876();
        }

        private void updatePosition() {
            // A fixed position given at creation takes priority; otherwise the sound moves to the
            // boss's base position on every update.
            class_243 pos = this.position != null ? this.position : this.boss.basePosition();
            this.field_5439 = pos.field_1352;
            this.field_5450 = pos.field_1351;
            this.field_5449 = pos.field_1350;
        }

        public void method_16896() {
            // A finished boss stops the sound at once, with no fade-out.
            if (this.boss.finished) {
                this.stop();
                return;
            }
            float now = this.boss.getTime();
            // Past endTime the sound keeps fading for four seconds and stops at endTime + 4, so an
            // end of 20 stops at 24.
            if (now >= this.endTime + 4.0f) {
                this.stop();
                return;
            }
            this.updatePosition();
            // With start 10, end 20 and volume 1: at time 12, fadeIn is 0.5 and fadeOut is 1 (3
            // clamped), giving 0.5. At time 22, fadeIn is 1 and fadeOut is (20 - 22) / 4 + 1 =
            // 0.5, giving 0.5 again.
            float fadeIn = Easing.clamp01((now - this.startTime) / 4.0f);
            float fadeOut = Easing.clamp01((this.endTime - now) / 4.0f + 1.0f);
            // The 0.001 floor keeps the volume above zero during both ramps.
            this.field_5442 = Math.max(0.001f, this.volume * Math.min(fadeIn, fadeOut));
        }
    }
}
