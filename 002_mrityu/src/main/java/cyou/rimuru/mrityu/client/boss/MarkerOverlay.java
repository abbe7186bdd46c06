/*
 * Keeps the latest marker packet per id on the client and draws its markers as screen-space orbs
 * or diamonds over the world. register stores each packet with the clock reading from
 * class_156.method_658() and drops the id again when the packet is empty. activeState treats a
 * slot older than a lazily resolved timeout as absent, and both isActive and render go through it.
 * render places each marker at its live entity when loaded or at the packet's fixed-point position
 * otherwise, culls by distance and depth, then projects and draws it. Cached constants come from
 * the Linkage cells, filled on first use through the foK bootstrap.
 */
package cyou.rimuru.mrityu.client.boss;

import cyou.rimuru.mrityu.render.WorldPacket;
import cyou.rimuru.mrityu.render.GlowRenderer;
import cyou.rimuru.rimulib.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.client.text.HudType;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1297;
import net.minecraft.class_156;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4184;

import org.joml.Vector3fc;

public final class MarkerOverlay {

    private static final int MAX_MARKERS = 32;
    private static final double MAX_DISTANCE = 64.0;

    private static final class Slot {
        WorldPacket state;
        long time;
    }

    /**
     * One slot per packet id. A later packet for the same id replaces the earlier one in place and
     * restarts its age.
     */
    private static final Int2ObjectOpenHashMap<Slot> slots = new Int2ObjectOpenHashMap<>();

    private MarkerOverlay() {}

    public static void register(WorldPacket state) {
        // The slot is created and stamped before the emptiness test, so an empty packet for an id
        // also removes any slot an earlier packet left.
        Slot slot = slots.computeIfAbsent(state.id(), k -> new Slot());
        slot.state = state;
        slot.time = class_156.method_658();
        // A packet with zero count, no UUIDs and flag bit 0 clear counts as a removal rather than
        // a marker set.
        if (state.count() == 0 && state.uuids().length == 0 && (state.flags() & 1) == 0) {
            slots.remove(state.id());
        }
    }

    public static void clear() {
        slots.clear();
    }

    /**
     * Lazily resolved values, one per cell: cell 0 is the stale timeout, cell 1 the bootstrap
     * handle, and cells 2 and 3 the beat divisor and modulus used by render.
     */
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);

        final Object value;

        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so when two threads race, the first stored
            // Linkage wins and both return it.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed resolution is cached as its error, so every later call rethrows the same
            // error instead of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals((MethodType) arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap whose first parameter is not a Lookup. The result is then
                // passed through identity of the requested type (arguments[2]), so a wrong result
                // type fails inside the try and comes out as a BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError subtype, defaulting to
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is.
         * Otherwise the cause is set to the original cause, or to the exception itself when it has
         * none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked") // Returning never happens; the cast only satisfies the throws clause
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static long constant0() {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Resolves cell 0 through the foK bootstrap as a long. A LinkageError is stored
                // too, so a failure is not retried on the next call.
                linked = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        return (long) linked.get();
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up foK with the four-argument bootstrap shape from bootstrapType. A
                // reflective failure is turned into a LinkageError so cell 1 holds the same kind
                // of failure as the other cells.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(MarkerOverlay.class, "foK", bootstrapType()), (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, Class.class, String.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static Object foK(MethodHandles.Lookup lookup, String name, Class<?> type, String encoded) {
        // The starting seed mixes a fixed value with the hashes of the lookup class name and the
        // requested name, so each seeds its own sequence.
        int seed = 0x7bf09b24 ^ (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode());
        char[] chars = encoded.toCharArray();
        for (int k = 0; k < chars.length; k++) {
            // A linear congruential step per char; its upper 16 bits are XORed into that char.
            // Arithmetic wraps on int overflow.
            seed = seed * 1103515245 + 12345;
            chars[k] ^= seed >>> 16;
        }
        if (type == long.class) {
            // A long is packed from the first four chars, 16 bits each, high to low. This needs at
            // least four chars, and an int needs two.
            return (long) chars[0] << 48 | (long) chars[1] << 32 | (long) chars[2] << 16 | chars[3];
        }
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        return new String(chars).intern();
    }
    private static long constant1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (long) linked.get();
    }
    private static long constant2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", long.class, ""), (LinkageError) null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (long) linked.get();
    }

    private static WorldPacket activeState(int id) {
        Slot slot = slots.get(id);
        // A slot older than the timeout counts as inactive, but it stays in the map until clear()
        // or a removing packet. render still iterates over it.
        if (slot == null || class_156.method_658() - slot.time > constant0()) {
            return null;
        }
        return slot.state;
    }

    public static boolean isActive(int id) {
        WorldPacket state = activeState(id);
        // Active means a live slot whose flag bit 0 is set.
        return state != null && (state.flags() & 0x01) != 0;
    }

    private static class_1297 findEntity(class_310 client, int dimId, UUID uuid) {
        class_1297 entity = client.field_1687.method_8469(dimId);
        // The UUID check rejects an entity whose numeric id now belongs to a different entity than
        // the packet named.
        return entity != null && entity.method_5667().equals(uuid) ? entity : null;
    }

    public static void render(class_332 drawContext, float tickDelta) {
        class_310 client = class_310.method_1551();
        // Draws nothing without a player and world, when the options flag field_1842 is set, or
        // when no slot exists.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1690.field_1842 || slots.isEmpty()) {
            return;
        }

        class_4184 camera = client.field_1773.method_19418();
        // The FOV option goes through CutsceneDirector.fov before the half-angle tangent is taken.
        // The tangent scales both projection axes.
        double tanHalfFov = Math.tan(Math.toRadians(CutsceneDirector.fov(((Integer) client.field_1690.method_41808().method_41753()).floatValue())) * 0.5);
        int screenWidth = drawContext.method_51421();
        int screenHeight = drawContext.method_51443();
        long now = class_156.method_658();
        // beat is true for one of every constant2() periods of length constant1() on the clock.
        boolean beat = (now / constant1()) % constant2() == 0;
        // A sine wave remapped to 0..1. Its period is 600 clock units, since now/300*π reaches 2π
        // at now = 600.
        float pulse = 0.5f + 0.5f * class_3532.method_15374(now / 300f * 3.1415927f);

        for (Int2ObjectMap.Entry<Slot> entry : slots.int2ObjectEntrySet()) {
            WorldPacket state = activeState(entry.getIntKey());
            if (state == null) {
                continue;
            }

            int drawn = 0;
            // The cap counts only markers actually drawn, so markers culled by distance or
            // projection do not use up the 32. entityIds, positions (three per marker) and kinds
            // are indexed in step with uuids.
            for (int index = 0; index < state.uuids().length && drawn < MAX_MARKERS; index++) {
                class_1297 entity = findEntity(client, state.entityIds()[index], state.uuids()[index]);
                class_243 worldPos;
                if (entity != null) {
                    // The interpolated position for this frame, lifted 0.45 above the entity's
                    // height so the marker floats over its head.
                    worldPos = entity.method_30950(tickDelta).method_1031(0.0, entity.method_17682() + 0.45, 0.0);
                } else {
                    // Entity not loaded: fall back to the sent position
                    worldPos = new class_243(
                            state.positions()[index * 3] / 8.0,
                            state.positions()[index * 3 + 1] / 8.0 + 2.0,
                            state.positions()[index * 3 + 2] / 8.0);
                }

                // Markers more than 64 blocks from the camera are skipped.
                double distance = worldPos.method_1022(camera.method_19326());
                if (distance > MAX_DISTANCE) {
                    continue;
                }
                float[] screen = project(camera, worldPos, tanHalfFov, screenWidth, screenHeight);
                if (screen == null) {
                    continue;
                }
                drawn++;

                boolean selected = state.selected() != null && state.selected().equals(state.uuids()[index]);
                // Shrinks by 0.05 per block from 6. At 20 blocks that gives 5.0, or 6.5 when
                // selected. At the 64-block cutoff it is 2.8, so the 2.6 floor is never reached
                // here.
                float size = class_3532.method_15363(6f - (float) distance * 0.05f, 2.6f, 6f) * (selected ? 1.3f : 1f);
                float alpha = selected ? 1.0f : 0.7f;
                float centerX;
                float centerY;

                if (state.kinds()[index] == 0) {
                    // Kind 0: an orb, pulsing while selected
                    float orbSize = java.lang.Math.max(5f, java.lang.Math.round(size * 2f));
                    // Rounds the orb's corner to a whole pixel and then re-adds half the size, so
                    // even-sized orbs stay pixel-aligned.
                    centerX = java.lang.Math.round(screen[0] - orbSize * 0.5f) + orbSize * 0.5f;
                    centerY = java.lang.Math.round(screen[1] - orbSize * 0.5f) + orbSize * 0.5f;
                    // A selected orb's intensity follows pulse between 0.55 and 0.95. Unselected
                    // orbs stay at 0.5.
                    BossRender.drawFlare(drawContext, centerX, centerY, orbSize,
                            selected ? 0.55f + 0.4f * pulse : 0.5f, now / 9000f, 2, alpha);
                    if (selected) {
                        GlowRenderer.drawHalo(drawContext, centerX, centerY, 1.0f, 0.2f);
                    }
                    continue;
                }

                float gemSize = size;
                // Only the selected gem beats
                float sideCenterX = java.lang.Math.round(screen[0]);
                float sideCenterY = java.lang.Math.round(screen[1]);
                // The pulse overlay shows at 0.9 on every frame except beat frames, which blink it
                // off.
                float pulseAlpha = selected && !beat ? 0.9f : 0.0f;
                // Drawn twice: a dark shape one unit larger first, then the lighter one on top,
                // which leaves a dark rim.
                HudType.diamond(drawContext, sideCenterX, sideCenterY, gemSize + 1.0f, pulseAlpha,
                        BossRender.withAlpha(0x0B0C10, alpha));
                HudType.diamond(drawContext, sideCenterX, sideCenterY, gemSize, pulseAlpha,
                        BossRender.withAlpha(0xC6CCD6, alpha));
            }
        }
    }

    /**
     * Projects a world point to screen pixels. Returns null when behind the camera.
     */
    private static float[] project(class_4184 camera, class_243 worldPos, double tanHalfFov, int screenWidth, int screenHeight) {
        // The offset from the camera is split into a depth along the camera's method_19335 vector
        // and two screen axes along method_35689 and method_36. Anything within 0.3 in depth is
        // dropped.
        class_243 rel = worldPos.method_1020(camera.method_19326());
        Vector3fc right = camera.method_19335();
        Vector3fc up = camera.method_19336();
        Vector3fc forward = camera.method_35689();

        double depth = rel.field_1352 * right.x() + rel.field_1351 * right.y() + rel.field_1350 * right.z();
        if (depth < 0.3) {
            return null;
        }
        // Both axes are divided by depth times the half-FOV tangent, giving -1..1 across the
        // view's height at that depth.
        double x = -(rel.field_1352 * forward.x() + rel.field_1351 * forward.y() + rel.field_1350 * forward.z()) / (depth * tanHalfFov);
        double y = (rel.field_1352 * up.x() + rel.field_1351 * up.y() + rel.field_1350 * up.z()) / (depth * tanHalfFov);
        // Both axes are scaled by half the screen height, which keeps the aspect ratio. On
        // 1920×1080, x = 0.5 lands at 960 + 0.5·540 = 1230.
        return new float[]{
                (float) (screenWidth / 2.0 + x * screenHeight / 2.0),
                (float) (screenHeight / 2.0 - y * screenHeight / 2.0)
        };
    }
}
