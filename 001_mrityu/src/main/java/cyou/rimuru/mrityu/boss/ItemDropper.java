/*
 * Takes a boss's item drops, lines them up at a point above the boss, freezes them in the air and
 * then lowers them to a landing height over later server ticks. launchDrops places each drop and
 * records it as a PendingDrop. tickPending runs after every server tick through the listener that
 * register adds: it first bobs each drop in place, then sinks it and releases it at its landing
 * height. All three paths share the static pendingDrops list, and register must run before
 * launches will animate; calling it twice adds a second tick listener and doubles the movement.
 * When the server stops, any drops still pending are released where they are.
 */
package cyou.rimuru.mrityu.boss;

import cyou.rimuru.mrityu.render.ModSounds;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3419;

public final class ItemDropper {
    private ItemDropper() {}

    /**
     * These three values are decoded from encoded ints during class initialization, so a decoding
     * failure surfaces while the class is being initialized.
     */
    static final int delayTicks = loadDelayTicks();
    static final int landingDelay = loadLandingDelay();
    static final double stepSize = 0.1;
    static final int spreadRadius = loadSpreadRadius();
    /**
     * Added to the rotated anchor's Y to give the launch point; spacing is the gap between
     * neighbouring drops.
     */
    static final double launchHeight = 2.0;
    static final double spacing = 1.4;

    /**
     * A plain ArrayList shared by launchDrops, tickPending and the stopping callback, with no
     * locking.
     */
    private static final List<PendingDrop> pendingDrops = new ArrayList<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> tickPending());
        // Runs only when server.method_3750() holds. Items not yet removed get the same release
        // calls as a normal landing, at whatever height they have reached.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (!server.method_3750()) return;
            for (var pending : pendingDrops) {
                var item = pending.item;
                if (!item.method_31481()) {
                    item.method_5875(pending.noGround);
                    item.method_6982(10);
                }
            }
            pendingDrops.clear();
        });
    }

    static void launchDrops(class_3218 world, BossMonster boss, List<class_1542> drops) {
        if (drops.isEmpty()) return;

        // All drops start from one point, the boss's anchorA rotated into world space and raised
        // by launchHeight.
        var mouth = boss.rotatePoint(BossMonster.anchorA).method_1031(0.0, launchHeight, 0.0);
        float yaw = boss.yaw;
        var horizontal = new class_243(Math.cos(Math.toRadians(yaw)), 0.0, Math.sin(Math.toRadians(yaw)));

        for (int i = 0; i < drops.size(); i++) {
            var drop = drops.get(i);
            // Offsets are centered on the launch point, e.g. three drops give -1.4, 0 and 1.4, and
            // two give -0.7 and 0.7.
            double offset = (i - (drops.size() - 1) * 0.5) * spacing;
            double posX = mouth.field_1352 + horizontal.field_1352 * offset;
            double posZ = mouth.field_1350 + horizontal.field_1350 * offset;

            // A NaN from GroundFinder means no ground was found in that column. The fallback then
            // picks a nearby player's height, or six blocks under the launch point. Found ground
            // is capped at the launch height so a drop never has to rise.
            double groundY = GroundFinder.findGroundY(world, posX, posZ);
            boolean noGround = Double.isNaN(groundY);
            if (noGround) {
                groundY = findLandingY(world, mouth, mouth.field_1351 - 6.0);
            } else {
                groundY = Math.min(groundY, mouth.field_1351);
            }

            // Velocity is zeroed and the item is placed at launch height; the flag set here is
            // later restored to noGround when the item lands.
            drop.method_5875(true);
            drop.method_6982(1200);
            drop.method_35190();
            drop.method_18799(class_243.field_1353);
            drop.method_5814(posX, mouth.field_1351, posZ);

            pendingDrops.add(new PendingDrop(drop, posX, posZ, groundY, noGround));
        }

        // One sound plays per launch, not per drop.
        world.method_43128(null, mouth.field_1352, mouth.field_1351, mouth.field_1350,
            ModSounds.dropLaunch, class_3419.field_15251, 4.0f, 1.0f);
    }

    // Height of the nearest player within 96 blocks, capped at the launch height; the fallback otherwise.
    private static double findLandingY(class_3218 world, class_243 mouth, double min) {
        class_1657 nearest = null;
        // Compared against 96 * 96, so the player distance is a squared one.
        double nearestDist = 96 * 96;
        for (var player : world.method_18456()) {
            double dist = player.method_5707(mouth);
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest = player;
            }
        }
        return nearest != null ? Math.min(nearest.method_23318(), mouth.field_1351) : min;
    }

    // Drops hover for 30 ticks, then sink with increasing speed until they reach their landing height.
    private static void tickPending() {
        // Removal goes through the iterator so entries can leave during the loop.
        var it = pendingDrops.iterator();
        while (it.hasNext()) {
            var pending = it.next();
            var item = pending.item;
            // Entities already removed are dropped from tracking without a landing sound.
            if (item.method_31481()) {
                it.remove();
            } else {
                pending.ticks++;
                // Velocity is reset and X/Z are forced back to the stored column every tick, so
                // the item's own motion never carries it away.
                item.method_18799(class_243.field_1353);
                item.field_64356 = true;
                if (pending.ticks <= 30) {
                    // During ticks 1 to 30 the height changes by 0.004 * sin(ticks * 0.3) per
                    // tick, a small bob around the launch height.
                    item.method_5814(pending.posX, item.method_23318() + 0.004 * Math.sin(pending.ticks * 0.3), pending.posZ);
                } else {
                    // The speed ramps from 0.005 at tick 31 up to 0.1 at tick 50 and stays there.
                    // A 6-block fall covers 1.05 blocks during the ramp and the remaining 4.95 in
                    // about 50 more ticks.
                    double speed = 0.1 * Math.min(1.0, (pending.ticks - 30) / 20.0);
                    double nextY = Math.max(pending.groundY, item.method_23318() - speed);
                    item.method_5814(pending.posX, nextY, pending.posZ);
                    // The 0.001 tolerance absorbs rounding, since Math.max already pins nextY to
                    // groundY.
                    if (nextY <= pending.groundY + 0.001) {
                        item.method_5875(pending.noGround);
                        item.method_6982(10);
                        // The landing sound plays only when the item's world is a class_3218.
                        if (item.method_73183() instanceof class_3218 serverWorld) {
                            serverWorld.method_43128(null, pending.posX, nextY, pending.posZ,
                                ModSounds.dropLand, class_3419.field_15251, 2.5f, 1.0f);
                        }
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Each entry keeps its fixed column, its target height, the flag to restore on landing and a
     * tick counter that starts at 0.
     */
    private static final class PendingDrop {
        final class_1542 item;
        final double posX;
        final double posZ;
        final double groundY;
        final boolean noGround;
        int ticks;

        PendingDrop(class_1542 item, double posX, double posZ, double groundY, boolean noGround) {
            this.item = item;
            this.posX = posX;
            this.posZ = posZ;
            this.groundY = groundY;
            this.noGround = noGround;
        }
    }

    /**
     * Same scheme as the other decryptString, with its own starting constant and this class as the
     * lookup class.
     */
    private static Object decryptString(
            java.lang.invoke.MethodHandles.Lookup lookup,
            String name,
            Class<?> type,
            String encrypted) {
        int seed = 0x6A9BD936 ^ lookup.lookupClass().getName().hashCode() * 31 + name.hashCode();
        char[] chars = encrypted.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            seed = seed * 1103515245 + 12345;
            chars[i] ^= (seed >>> 16);
        }
        if (type == long.class) return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
        if (type == int.class) return (chars[0] << 16) | chars[1];
        return new String(chars).intern();
    }

    /**
     * Cell 0 caches the decoded int or the error, and every later call returns or rethrows it.
     */
    private static int loadDelayTicks() {
        var cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(0, CallSiteCache.linkConstant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(0, null, error);
            }
        }
        return (int) cache.get();
    }

    /**
     * Cell 1 holds the shared decryptString handle; reflective failures are cached as a
     * LinkageError.
     */
    private static MethodHandle resolveHandle() {
        var cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(1, java.lang.invoke.MethodHandles.lookup().findStatic(ItemDropper.class, "decryptString", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
            cache = CallSiteCache.store(1, null, error);
        }
        }
        return (MethodHandle) cache.get();
    }

    /**
     * The type must match decryptString's signature for findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Same pattern, on cell 2.
     */
    private static int loadLandingDelay() {
        var cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(2, CallSiteCache.linkConstant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(2, null, error);
            }
        }
        return (int) cache.get();
    }

    /**
     * Same pattern, on cell 3.
     */
    private static int loadSpreadRadius() {
        var cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(3, CallSiteCache.linkConstant(resolveHandle(), java.lang.invoke.MethodHandles.lookup(), "", int.class, ""), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.store(3, null, error);
            }
        }
        return (int) cache.get();
    }

    private static final class CallSiteCache {
        /**
         * Four cells, indices 0 to 3, one per loader above.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first stored entry wins and every caller gets that entry back.
         */
        static CallSiteCache store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Accepts only a CallSite whose target type equals params[2]; errors pass through and
         * other throwables are wrapped.
         */
        static Object linkSite(MethodHandle bootstrap, Object... params) {
            try {
                Object result = bootstrap.invokeWithArguments(params);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(params[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A handle without a leading Lookup parameter is rejected, and the result is cast or
         * unboxed to params[2].
         */
        static Object linkConstant(MethodHandle bootstrap, Object... params) {
            try {
                if (!(bootstrap.type().parameterCount() >= 2) || !(bootstrap.type().parameterType(0) == java.lang.invoke.MethodHandles.Lookup.class))
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) params[2]).invoke(bootstrap.invokeWithArguments(params));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps each reflective exception to the matching LinkageError and keeps the underlying
         * cause.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Throws any throwable unchecked through the generic cast.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
