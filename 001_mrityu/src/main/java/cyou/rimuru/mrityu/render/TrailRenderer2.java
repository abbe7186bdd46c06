/*
 * Schedules the sounds and builds the HUD overlay for a boss attack's lane effect, and draws a
 * small spoked model. Both render paths scan the attack's steps for blade groups whose first part
 * is a LaneMarker. Each such step records a per-lane start tick if its last part is an AimRange,
 * or an end tick otherwise. The sound path keeps its results in laneStartTicks/laneEndTicks, while
 * the overlay path uses lastStartTicks/lastEndTicks filled by collectLanes, and both place lanes
 * in the world through getLanePosition. Strings for the sound and HUD calls come from linkedString
 * methods, each resolving once and caching its value or error in a shared AtomicReferenceArray
 * slot.
 */
package cyou.rimuru.mrityu.render;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4184;
import net.minecraft.class_638;

import org.joml.Vector3fc;

import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder.AttackStep;
import cyou.rimuru.mrityu.boss.attack.AttackTable;
import cyou.rimuru.mrityu.boss.attack.AttackTable.AttackOptions;
import cyou.rimuru.mrityu.boss.attack.AimMath.AimRange;
import cyou.rimuru.mrityu.boss.attack.AimMath.BladeGroup;
import cyou.rimuru.mrityu.boss.attack.AimMath.LaneMarker;

public final class TrailRenderer2 implements AttackLink {

    /**
     * Number of lanes the sound path tracks; a marker index of 4 or more is skipped there.
     */
    private static final int SLOT_COUNT = 4;
    /**
     * Ticks over which a lane's overlay intensity ramps from 0 to 1 after its lead tick.
     */
    private static final double FADE_RANGE = 10.0;
    /**
     * Lowest height of the HUD marker above the lane position; projectToView clamps to this.
     */
    private static final double EYE_OFFSET = 1.5;
    /**
     * Highest height of the HUD marker above the lane position.
     */
    private static final double MAX_HEIGHT_ABOVE = 64.0;
    private static final int LIFETIME_TICKS = 30;
    /**
     * Sentinel for "no tick recorded"; it equals Integer.MIN_VALUE, so the Arrays.fill calls with
     * either name reset lanes to unset.
     */
    private static final int UNSET = Integer.MIN_VALUE;

    private final UniformBatch batch = new UniformBatch();
    /**
     * Sized to the batch capacity, so collectLanes tracks exactly as many lanes as the batch can
     * hold entries.
     */
    private final int[] lastStartTicks = new int[batch.getCapacity()];
    private final int[] lastEndTicks = new int[batch.getCapacity()];

    /**
     * Passed as the volume of the two extra end-phase sounds, not as an alpha.
     */
    private static final float LAYER_2_ALPHA = 0.6f;
    private static final float LAYER_3_ALPHA = 0.7f;
    /**
     * Range handed to playTiered for the impact sound of a freshly started lane.
     */
    private static final float TIERED_RANGE = 16.0f;

    /**
     * Scratch arrays for renderHorizonLine only, refilled on every call, so instances must not be
     * rendered from two threads at once.
     */
    private final int[] laneStartTicks = new int[SLOT_COUNT];
    private final int[] laneEndTicks = new int[SLOT_COUNT];

    /**
     * Written into the batch's angle slots for lanes with no end tick, in place of an elapsed
     * time.
     */
    private static final float NO_ANGLE = -1000f;

    public static void register(LinkTarget target) {
        target.add(linkedString0(), new TrailRenderer2());
    }

    @Override
    public void render(AttackContext context) {
        renderHorizonLine(context);
    }

    /**
     * Schedules every sound for the attack in one pass: one windup cue, then per active lane a
     * start cue, two lead cues, a pre-start and start cue, an impact cue near the start, and three
     * end cues when the lane has an end tick.
     */
    private void renderHorizonLine(AttackContext context) {
        AttackBuilder attack = context.attack();
        SoundPlayer sound = context.sound();

        boolean flipped = context.isFlipped();
        int option = AttackTable.AttackOptions.fromKey(attack.tag).ordinal();
        float tick = context.getTime();

        // Scheduled at minus the windup, i.e. the windup length before tick zero of the attack.
        sound.playAtTime(-attack.windup, linkedString1(), 1.0f, 1.0f);

        // Reset first so lanes absent from this attack stay UNSET and are skipped below.
        Arrays.fill(laneStartTicks, Integer.MIN_VALUE);
        Arrays.fill(laneEndTicks, Integer.MIN_VALUE);

        // Sort the steps into per-lane start and end ticks
        for (int stepIndex = 0; stepIndex < attack.stepCount(flipped); stepIndex++) {
            AttackStep step = attack.step(flipped, stepIndex);
            // Only non-empty blade groups can carry a lane marker; any other aim type is ignored.
            if (!(step.aim() instanceof BladeGroup group) || group.parts().length == 0) continue;
            if (!(group.parts()[0] instanceof LaneMarker marker)) continue;
            // A negative marker index is folded into lane 0, e.g. index -2 becomes lane 0.
            int lane = Math.max(0, marker.index());
            if (lane >= laneStartTicks.length) continue;
            // When several steps hit the same lane, the last one in step order wins.
            if (group.parts()[group.parts().length - 1] instanceof AimRange) laneStartTicks[lane] = step.start();
            else                                       laneEndTicks[lane] = step.start();
        }

        class_243 cameraPos = CameraState.getPosition();
        int activeLanes = 0;
        int nearestLane = -1;
        double nearestDistance = Double.MAX_VALUE;
        // Counts lanes with a start tick and finds the one whose position has the smallest
        // method_1025 value against the camera; that lane alone plays at full volume.
        for (int lane = 0; lane < laneStartTicks.length; lane++) {
            if (laneStartTicks[lane] == UNSET) continue;
            activeLanes++;
            double distance = getLanePosition(context, lane).method_1025(cameraPos);
            if (distance < nearestDistance) { nearestDistance = distance; nearestLane = lane; }
        }
        // Spreads loudness across lanes: 4 active lanes give 1/sqrt(4) = 0.5 each, a single lane
        // keeps 1.0.
        float volumeScale = activeLanes > 1 ? (float) (1.0 / Math.sqrt(activeLanes)) : 1f;

        for (int lane = 0; lane < laneStartTicks.length; lane++) {
            int startTick = laneStartTicks[lane];
            if (startTick == UNSET) continue;
            int endTick = laneEndTicks[lane];
            // Lanes past the attack's own lane list fall back to the windup start as their begin
            // tick.
            int laneTick = lane < attack.count()
                    ? attack.lane(lane).tick() : -attack.windup;
            int leadTick = laneTick + AttackTable.fadeLead[option];
            // The later of start and end, so an end tick earlier than the start does not shorten
            // the window.
            int lastTick = endTick != UNSET ? Math.max(startTick, endTick) : startTick;

            // Lanes outside [laneTick - 1, lastTick + 7] schedule nothing; with laneTick 10 and
            // lastTick 40 that is ticks 9 to 47.
            if (tick < laneTick - 1.0f || tick > lastTick + 7.0f) continue;

            class_243 position = getLanePosition(context, lane);
            // Pitch cycles 1.0, 0.96, 1.04 by lane, so lane 3 repeats lane 0's pitch.
            float pitch = OFFSET_FACTORS[lane % OFFSET_FACTORS.length];
            float volume = (lane == nearestLane) ? 1f : volumeScale;

            sound.playAtTimeAt(laneTick, linkedString2(), volume, pitch, position);

            sound.playAtTimeAt(leadTick, linkedString3(), volume, pitch, position);
            sound.playAtTimeAt(leadTick, linkedString4(), volume, pitch, position);

            // Fires fadeTail ticks before the start at full volume regardless of lane count.
            sound.playAtTimeAt(startTick - AttackTable.fadeTail[option], linkedString5(), 1.0f, pitch, position);

            sound.playAtTimeAt(startTick, linkedString6(), 1.0f, pitch, position);
            // The tiered impact sound is sent only during the 6 ticks after the start tick has
            // been reached.
            if (context.hasReached(startTick) && (tick - startTick) <= 6.0f) {
                sound.playTiered(position, context.soundAt(lane), TIERED_RANGE);
            }

            if (endTick != UNSET) {
                // End-phase sounds: one fadeLead after the start at pitch times 1.06, one fadeTail
                // before the end, one at the end.
                sound.playAtTimeAt(startTick + AttackTable.fadeLead[option], linkedString7(), LAYER_2_ALPHA, pitch * 1.06f, position);
                sound.playAtTimeAt(endTick - AttackTable.fadeTail[option], linkedString8(), LAYER_3_ALPHA, pitch, position);
                sound.playAtTimeAt(endTick, linkedString9(), 1.0f, pitch, position);
            }
        }
    }

    @Override
    public void renderOverlay(AttackContext context, HudRenderer hud) {
        AttackBuilder attack = context.attack();
        float tick = context.getTime();
        AttackOptions options = AttackOptions.fromKey(attack.tag);
        int option = options.ordinal();
        // Ticks a lane stays visible after its last tick; with spread 6 and pad 2 this is 4 + 6 +
        // 2 = 12.
        int tailTicks = 4 + AttackTable.spread[option] + AttackTable.pad[option];

        // Must run before the loop, since the loop reads lastStartTicks/lastEndTicks that it
        // fills.
        collectLanes(attack, context.isFlipped());

        // Starts a new batch; entries and headers below are written into it.
        batch.begin(context, 1.0f);

        boolean active = false, anyStarted = false, recentImpact = false;
        float intensity = 0f;
        class_243 latestPosition = null;
        int latestStart = Integer.MIN_VALUE;

        for (int lane = 0; lane < lastStartTicks.length; lane++) {
            int startTick = lastStartTicks[lane];
            if (startTick == UNSET) continue;
            int endTick = lastEndTicks[lane];
            boolean hasEnd = endTick != UNSET;

            int laneTick = lane < attack.count()
                    ? attack.lane(lane).tick() : -attack.windup;
            int leadTick = laneTick + AttackTable.fadeLead[option];
            int startLeadTick = startTick + AttackTable.fadeLead[option];
            int lastTick = hasEnd ? Math.max(startTick, endTick) : startTick;

            // Unlike the sound path, the window opens at the windup start rather than at the
            // lane's own tick.
            if (tick < -attack.windup || tick > lastTick + tailTicks) continue;

            class_243 position = getLanePosition(context, lane);
            float sinceLead = tick - leadTick;
            float sinceStart = tick - startTick;
            // Height is a per-lane random value scaled to 0..64, using seed index 11 + lane so
            // lanes differ.
            float height = context.randomAt(11 + lane) * 64f;
            int entry = batch.addEntry(position, 0f, sinceLead, sinceStart, height, 1f);
            // A negative index means the batch is full; remaining lanes are dropped.
            if (entry < 0) break;

            // Elapsed ticks divided by 20, e.g. tick 50 with startLeadTick 30 gives 1.0.
            float startAngle = hasEnd ? (tick - startLeadTick) / 20f : NO_ANGLE;
            float endAngle = hasEnd ? (tick - endTick) / 20f : NO_ANGLE;
            batch.setEntry(entry, 2, startAngle, endAngle, 0f, 0f);

            // Active while between the lane tick and start, or between start and end when an end
            // exists.
            active |= (tick >= laneTick && tick < startTick) ||
                    (hasEnd && tick >= startTick && tick < endTick);
            anyStarted |= tick >= startTick;
            // An impact counts as recent for the first 4 ticks after the start or end tick.
            recentImpact |= isWithinFade(tick - startTick) || (hasEnd && isWithinFade(tick - endTick));

            // Fades in over 10 ticks from leadTick and out over spread ticks starting 4 after
            // lastTick; the overlay uses the largest value over all lanes.
            float fadeIn = (float) AttackTable.smoothstep(leadTick, leadTick + FADE_RANGE, tick);
            float fadeOutStart = lastTick + 4;
            float laneIntensity = fadeIn * (1f - (float) AttackTable.smoothstep(fadeOutStart, fadeOutStart + AttackTable.spread[option], tick));
            intensity = Math.max(intensity, laneIntensity);

            // Keeps the position of the started lane with the greatest start tick for the HUD
            // marker.
            if (tick >= startTick && startTick > latestStart) {
                latestStart = startTick;
                latestPosition = position;
            }
        }

        // No entries were added, so no headers or snapshots are submitted.
        if (batch.getCount() == 0) return;

        class_638 world = class_310.method_1551().field_1687;
        class_243 cameraPos = CameraState.getPosition();
        // World method_31607 value relative to the camera y, using -64.0 when no world is loaded.
        float floorOffset = (float) ((world == null ? -64.0 : world.method_31607()) - cameraPos.field_1351);

        // Header 2 holds the camera's fractional x and z; x = -3.25 gives -3.25 - (-4) = 0.75.
        batch.setHeader(2,
                (float) (cameraPos.field_1352 - Math.floor(cameraPos.field_1352)),
                (float) (cameraPos.field_1350 - Math.floor(cameraPos.field_1350)),
                0f, 0f);

        // Header 1's third value selects the mode: 0 for the active pass, 1 for the extra pass
        // once a lane has started, 2 when nothing is active.
        if (active) {
            batch.setHeader(1, floorOffset, option, 0f, 0f);
            batch.submitSnapshot(hud, linkedString10(), options, recentImpact, true);
            if (anyStarted) {
                batch.setHeader(1, floorOffset, option, 1f, 0f);
                batch.submitSnapshot(hud, linkedString11(), options, recentImpact, false);
            }
        } else {
            batch.setHeader(1, floorOffset, option, 2f, 0f);
            batch.submitSnapshot(hud, linkedString12(), options, recentImpact, false);
        }

        if (latestPosition != null) {
            hud.addMarker(projectToView(latestPosition), 1.0f);
        }

        // Scales the peak lane intensity by the per-option strength.
        hud.setIntensity(AttackTable.strength[option] * intensity);
    }

    private static boolean isWithinFade(float elapsed) {
        // Half-open window: elapsed 0 counts, elapsed 4 does not.
        return elapsed >= 0f && elapsed < 4f;
    }

    /**
     * Same lane scan as the sound path, but into arrays sized to the batch capacity, so more lanes
     * than SLOT_COUNT can be tracked.
     */
    private void collectLanes(AttackBuilder attack, boolean flipped) {
        Arrays.fill(lastStartTicks, UNSET);
        Arrays.fill(lastEndTicks, UNSET);
        int stepCount = attack.stepCount(flipped);
        for (int stepIndex = 0; stepIndex < stepCount; stepIndex++) {
            AttackStep step = attack.step(flipped, stepIndex);
            if (!(step.aim() instanceof BladeGroup group) || group.parts().length == 0) continue;
            if (!(group.parts()[0] instanceof LaneMarker marker)) continue;
            int lane = Math.max(0, marker.index());
            if (lane >= lastStartTicks.length) continue;
            if (group.parts()[group.parts().length - 1] instanceof AimRange) lastStartTicks[lane] = step.start();
            else                                       lastEndTicks[lane] = step.start();
        }
    }

    /** Places the marker at the height where the view ray passes the lane, clamped above it. */
    private static class_243 projectToView(class_243 target) {
        // Computes the ray parameter at which the look direction's horizontal part comes closest
        // to the target, then takes the ray's height there; targets behind the camera or a
        // near-vertical look keep the default height of lane y plus EYE_OFFSET.
        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        class_243 cameraPos = CameraState.getPosition();
        Vector3fc look = camera.method_19335();
        double dx = cameraPos.field_1352 - target.field_1352;
        double dz = cameraPos.field_1350 - target.field_1350;
        double horizontal = look.x() * look.x() + look.z() * look.z();
        double height = target.field_1351 + EYE_OFFSET;
        if (horizontal > 1e-6) {
            double along = -(dx * look.x() + dz * look.z()) / horizontal;
            if (along > 0) height = cameraPos.field_1351 + look.y() * along;
        }
        // The result is clamped between 1.5 and 64 above the target's y, keeping its x and z.
        return new class_243(target.field_1352, class_3532.method_15350(height, target.field_1351 + EYE_OFFSET, target.field_1351 + MAX_HEIGHT_ABOVE), target.field_1350);
    }

    /**
     * Pitch multipliers indexed by lane modulo their count.
     */
    private static final float[] OFFSET_FACTORS = {1.0f, 0.96f, 1.04f};

    @Override
    public void buildModel(Painter painter, int style) {
        painter.setStyle(style);
        for (int spoke = 0; spoke < 8; spoke++) {
            double angle = spoke * Math.PI / 4.0;
            painter.drawBox(0.0f, 0.0f, (float) (Math.cos(angle) * 0.95), (float) (Math.sin(angle) * 0.95), 0.07f);
            double halfAngle = angle + 0.39269908169872414;
            painter.drawBox(0.0f, 0.0f, (float) (Math.cos(halfAngle) * 0.55), (float) (Math.sin(halfAngle) * 0.55), 0.04f);
        }
        painter.drawQuad(0.0f, 0.0f, 0.22f, 0.06f);
    }

    @Override
    public int getDuration() {
        // Fixed lifetime in ticks regardless of the attack.
        return LIFETIME_TICKS;
    }

    private static final float ONE_F = 1.0f;

    private static final float TWO_F = 2.0f;

    private static final float ZERO_F = 0.0f;

    /**
     * Uses the context's live lane position when the lane is active; otherwise starts from the
     * base position and, for known lanes with a source entity, shifts it along the source's
     * horizontal motion.
     */
    private static class_243 getLanePosition(AttackContext context, int lane) {
        AttackBuilder attack = context.attack();
        if (context.isActive(lane)) {
            return context.position(lane);
        }
        class_243 position = context.basePosition();
        class_1297 source = context.sourceEntity();
        if (source != null && lane < attack.count()) {
            // Lead is scaled by 20 and rounded, e.g. 0.25 becomes 5 ticks; zero means no shift.
            int leadTicks = Math.round(attack.lane(lane).lead() * 20.0f);
            if (leadTicks != 0) {
                // Lead the source's horizontal motion, capped at the lane's max distance
                class_243 offset = new class_243(
                        source.method_23317() - source.field_6014,
                        0.0,
                        source.method_23321() - source.field_5969
                ).method_1021(leadTicks);

                // Caps the shift length, e.g. 0.4 per tick over 5 ticks is 2.0, cut to 1.5 if that
                // is the lane maximum; y stays unchanged.
                double maxDistance = attack.lane(lane).maxDistance();
                if (offset.method_1033() > maxDistance) {
                    offset = offset.method_1029().method_1021(maxDistance);
                }
                position = position.method_1019(offset);
            }
        }
        return position;
    }

    /**
     * Slot 1 holds the decodeText handle; slot 0 and slots 2 to 13 hold the linked strings.
     */
    private static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(14);

    /**
     * Holds either a resolved value or the LinkageError raised while resolving it, so a failure
     * repeats on every later access.
     */
    private static final class LinkCell {
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first cell stored wins; a thread that loses the race returns the winner's cell, so
         * every caller sees one result.
         */
        static LinkCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkCell(value, error));
            return cells.get(index);
        }

        Object get() {
            // Rethrows the same cached error object on each call.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, invokes it with
         * all args, and casts the result to the class in args[2]; Errors pass through and other
         * throwables are wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps reflective failures to the matching linkage error, reusing a cause that already is
         * one.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Seeds a state from the lookup class name hash times 31 plus the name hash, XORed with a
     * constant, then XORs each char with the upper 16 bits of successive linear-congruential
     * steps.
     */
    private static Object decodeText(MethodHandles.Lookup lookup, String name, Class<?> type, String text) {
        int state = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x346532AE;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            state = state * 1103515245 + 12345;
            chars[i] ^= state >>> 16;
        }
        // For long, four chars are packed high to low; for int, two chars; otherwise the chars
        // form an interned string.
        if (type == long.class) {
            return ((long) chars[0] << 48)
                    | ((long) chars[1] << 32)
                    | ((long) chars[2] << 16)
                    | chars[3];
        }
        if (type == int.class) {
            return (chars[0] << 16) | chars[1];
        }
        return new String(chars).intern();
    }

    /**
     * Finds decodeText reflectively once and caches it in slot 1; a lookup failure is cached too,
     * so each later call rethrows it.
     */
    private static MethodHandle linkHandle() {
        LinkCell linked = cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(
                        TrailRenderer2.class, "decodeText", MethodType.methodType(Object.class,
                                MethodHandles.Lookup.class, String.class, Class.class, String.class)), null);
            } catch (ReflectiveOperationException e) {
                linked = LinkCell.keep(1, null, LinkCell.failure(e));
            } catch (LinkageError e) {
                linked = LinkCell.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String linkedString0() {
        LinkCell linked = cells.get(0);
        if (linked == null) {
            try {
                // Resolves through constant with the decodeText handle, caching the string or the
                // linkage error in slot 0.
                linked = LinkCell.keep(0, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(0, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * Same scheme as linkedString0, but cached in slot 2, since slot 1 holds the handle.
     */
    private static String linkedString1() {
        LinkCell linked = cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(2, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 3; string for the per-lane start sound.
     */
    private static String linkedString2() {
        LinkCell linked = cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(3, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 4, first of two lead sounds.
     */
    private static String linkedString3() {
        LinkCell linked = cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(4, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 5, second of two lead sounds.
     */
    private static String linkedString4() {
        LinkCell linked = cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(5, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 6, pre-start sound.
     */
    private static String linkedString5() {
        LinkCell linked = cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(6, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slot 7, start sound.
     */
    private static String linkedString6() {
        LinkCell linked = cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(7, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(7, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slots 8 to 10 serve the three end-phase sounds.
     */
    private static String linkedString7() {
        LinkCell linked = cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCell.keep(8, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(8, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String linkedString8() {
        LinkCell linked = cells.get(9);
        if (linked == null) {
            try {
                linked = LinkCell.keep(9, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(9, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String linkedString9() {
        LinkCell linked = cells.get(10);
        if (linked == null) {
            try {
                linked = LinkCell.keep(10, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(10, null, e);
            }
        }
        return (String) linked.get();
    }

    /**
     * Slots 11 to 13 serve the three overlay snapshot calls.
     */
    private static String linkedString10() {
        LinkCell linked = cells.get(11);
        if (linked == null) {
            try {
                linked = LinkCell.keep(11, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(11, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String linkedString11() {
        LinkCell linked = cells.get(12);
        if (linked == null) {
            try {
                linked = LinkCell.keep(12, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(12, null, e);
            }
        }
        return (String) linked.get();
    }

    private static String linkedString12() {
        LinkCell linked = cells.get(13);
        if (linked == null) {
            try {
                linked = LinkCell.keep(13, LinkCell.constant(linkHandle(), MethodHandles.lookup(), "", String.class, ""), null);
            } catch (LinkageError e) {
                linked = LinkCell.keep(13, null, e);
            }
        }
        return (String) linked.get();
    }
}
