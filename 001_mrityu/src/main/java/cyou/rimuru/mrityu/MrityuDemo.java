/*
 * Fabric entry point that sets up the mod in one fixed sequence. First a class check runs and can
 * stop startup. Then the tamper guard is installed and TamperLoader is loaded and started. After
 * that come sounds, tags, a Carve watcher that forwards to BossSuspension, registries, network
 * payloads, damage and lifecycle hooks, and ModBootstrap.initAll. Every text constant is fetched
 * through a private accessor. Each accessor decodes its value once with unscramble, reached
 * through a cached method handle, and keeps it in one slot of a shared nine-slot array. The three
 * static fields come first, because their initializers call these accessors.
 */
package cyou.rimuru.mrityu;

import cyou.rimuru.mrityu.render.BlockTags;
import cyou.rimuru.mrityu.render.BossContext;
import cyou.rimuru.mrityu.render.BossSyncPacket;
import cyou.rimuru.mrityu.render.CustomStatusEffect;
import cyou.rimuru.mrityu.render.DamagePacket;
import cyou.rimuru.mrityu.render.EndPacket;
import cyou.rimuru.mrityu.render.EventPacket;
import cyou.rimuru.mrityu.Il1lI.I1I1l;
import cyou.rimuru.mrityu.render.ItemRegistry;
import cyou.rimuru.mrityu.Il1lI.BossEventHandler;
import cyou.rimuru.mrityu.render.LootModifier;
import cyou.rimuru.mrityu.render.ModSounds;
import cyou.rimuru.mrityu.render.MusicPacket;
import cyou.rimuru.mrityu.render.SpawnPacket;
import cyou.rimuru.mrityu.render.StatePayload;
import cyou.rimuru.mrityu.render.StatsPacket;
import cyou.rimuru.mrityu.render.StatsPayload;
import cyou.rimuru.mrityu.render.SyncPayload;
import cyou.rimuru.mrityu.render.TextPayload;
import cyou.rimuru.mrityu.render.TextPayload2;
import cyou.rimuru.mrityu.Il1lI.lllI1;
import cyou.rimuru.mrityu.Il1lI.I1I1I;
import cyou.rimuru.mrityu.render.WorldPacket;
import cyou.rimuru.mrityu.render.AiPacket;
import cyou.rimuru.mrityu.render.AngleMath;
import cyou.rimuru.mrityu.render.BossTicker;
import cyou.rimuru.mrityu.boss.BossForce;
import cyou.rimuru.mrityu.boss.ProjectileHoming;
import cyou.rimuru.mrityu.boss.BossSkills;
import cyou.rimuru.mrityu.boss.BossMonster;
import cyou.rimuru.mrityu.boss.DimensionKeys;
import cyou.rimuru.mrityu.boss.BossSuspension;
import cyou.rimuru.mrityu.boss.Allies;
import cyou.rimuru.mrityu.boss.BossRegistry;
import cyou.rimuru.mrityu.boss.TamperWatch;
import cyou.rimuru.mrityu.boss.EntityGuard;
import cyou.rimuru.mrityu.boss.BossHealthManager;
import cyou.rimuru.mrityu.boss.BossHealthGuard;
import cyou.rimuru.mrityu.boss.ItemDropper;
import cyou.rimuru.mrityu.boss.ChunkDataRegistry;
import cyou.rimuru.mrityu.boss.BossEligibility;
import cyou.rimuru.mrityu.boss.BossDamageLog;
import cyou.rimuru.mrityu.boss.HitPacketHandler;
import cyou.rimuru.mrityu.boss.BossEnd;
import cyou.rimuru.mrityu.boss.BossStats;
import cyou.rimuru.mrityu.tamper.TamperLoader;
import cyou.rimuru.mrityu.tamper.TamperHolder;
import cyou.rimuru.mrityu.tamper.TamperCheck;
import cyou.rimuru.mrityu.tamper.TamperGuard;
import cyou.rimuru.mrityu.tamper.ClassTamperState;
import cyou.rimuru.rimulib.ModLog;
import cyou.rimuru.rimulib.RimuMod;
import cyou.rimuru.rimulib.Rimulib;
import cyou.rimuru.rimulib.api.CarveApi;
import cyou.rimuru.rimulib.net.RimuNet;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

/** Mod initializer. It runs the class check and the tamper loader first, then registers
 *  handlers, packets and server hooks. String values are decoded at runtime (see the
 *  unscramble method). */
public final class MrityuDemo implements ModInitializer {

    /**
     * As the first static field, this is initialized first, so modId fills slot 1 (the handle,
     * through bootstrapHandle) and slot 0 before any other accessor runs.
     */
    public static final String MOD_ID = modId();

    /**
     * This field must stay declared above LOGGER, because LOGGER's initializer calls MOD.log and
     * static fields initialize in textual order.
     */
    public static final RimuMod MOD = Rimulib.register(modName(), MrityuDemo.class);

    public static final ModLog LOGGER = MOD.log(logName());

    /**
     * The loader calls this once as the ModInitializer. If the class check throws, none of the
     * registrations below happen.
     */
    @Override
    public void onInitialize() {
        // Fail-fast guard: refuse to start when the check over these classes reports a problem.
        String dupMsg =
                TamperCheck.findDuplicateClasses(MrityuDemo.class, BossMonster.class,
                        BossRegistry.class, TamperLoader.class,
                        BossStats.class, ChunkDataRegistry.class,
                        HitPacketHandler.class, ProjectileHoming.class,
                        EntityGuard.class, BossForce.class,
                        BossHealthGuard.class, ClassTamperState.class,
                        TamperHolder.class);
        // A non-null result means the check found a problem. The exception message is the decoded
        // prefix, then the check's text, then the decoded suffix.
        if (dupMsg != null) {
            throw new IllegalStateException(messagePrefix() + dupMsg + messageSuffix());
        }

        // === Tamper guard first, before anything else ===
        TamperGuard.install();
        // Both calls go to the shared static instance, with load before start, and both run before
        // any sound, registry or packet registration below.
        TamperLoader.instance.load();
        TamperLoader.instance.start();

        ModSounds.initialize();
        BlockTags.register();
        // Carve: report which levels are listened to, and pass on section and block changes.
        CarveApi.watch(new CarveApi.Watcher() {
            // Whether Carve reports on a level depends only on BossSuspension.isListening.
            @Override public boolean listening(class_3218 level) { return BossSuspension.isListening(level); }
            // The section is recorded with BossSuspension, and then true is returned in every
            // case, so every offered section is kept whatever tracking did.
            @Override public boolean keepSection(class_3218 level, class_2818 chunk, int sectionIndex) {
                BossSuspension.trackSection(chunk, sectionIndex);
                return true;
            }
            // Coordinates and the new block state are passed through unchanged.
            @Override public void changed(class_3218 level, int x, int y, int z, class_2680 state) {
                BossSuspension.onBlockChanged(level, x, y, z, state);
            }
        });
        lllI1.init();
        CustomStatusEffect.register();
        ItemRegistry.register2();
        // The name is fully qualified because this render-package BossRegistry shares its simple
        // name with the imported boss.BossRegistry, which is registered further down.
        cyou.rimuru.mrityu.render.BossRegistry.init();
        ItemDropper.register();
        Allies.register();
        BossSkills.register();

        BossEventHandler.register();
        LootModifier.register();

        // These are server-to-client payloads. Most are registered as a TYPE and CODEC pair, while
        // I1I1I supplies a single PACKET object.
        RimuNet.s2c(BossContext.TYPE, BossContext.CODEC);
        RimuNet.s2c(DamagePacket.TYPE, DamagePacket.CODEC);
        RimuNet.s2c(I1I1I.PACKET);
        RimuNet.s2c(StatsPayload.TYPE, StatsPayload.CODEC);
        RimuNet.s2c(MusicPacket.TYPE, MusicPacket.CODEC);
        RimuNet.s2c(SpawnPacket.TYPE, SpawnPacket.CODEC);
        RimuNet.s2c(EventPacket.TYPE, EventPacket.CODEC);
        RimuNet.s2c(AiPacket.TYPE, AiPacket.CODEC);
        RimuNet.s2c(EndPacket.TYPE, EndPacket.CODEC);
        RimuNet.s2c(WorldPacket.TYPE, WorldPacket.CODEC);
        RimuNet.s2c(StatsPacket.TYPE, StatsPacket.CODEC);
        RimuNet.s2c(StatePayload.TYPE, StatePayload.CODEC);
        RimuNet.s2c(BossSyncPacket.TYPE, BossSyncPacket.CODEC);
        RimuNet.s2c(TextPayload2.TYPE, TextPayload2.CODEC);

        // These are client-to-server payloads, registered in the same two forms as above.
        RimuNet.c2s(I1I1l.PACKET);
        RimuNet.c2s(TextPayload.TYPE, TextPayload.CODEC);
        RimuNet.c2s(SyncPayload.TYPE, SyncPayload.CODEC);

        // Cancel any damage the boss health guard says to ignore.
        ServerLivingEntityEvents.ALLOW_DAMAGE
                .register((victim, source, amount) -> !BossHealthGuard.shouldIgnoreDamage(victim, source));
        // This runs after the ALLOW_DAMAGE hook is added. That hook returns false, which cancels
        // the damage, exactly when shouldIgnoreDamage is true for the victim and source.
        BossHealthGuard.registerListeners();
        BossEligibility.register();
        BossHealthManager.registerEvents();

        BossDamageLog.register();
        DimensionKeys.register();

        // === Boss systems ===
        ModBootstrap.initAll();
        // These four run after ModBootstrap.initAll, so boss spawns, the detonator and the boss
        // packets are already registered.
        AngleMath.register();
        BossRegistry.register();
        HitPacketHandler.register();
        TamperWatch.register();

        // On a singleplayer server stop, when the tamper check reports true, stop the boss
        // ticker and run the boss end.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // method_3750 is evaluated first and short-circuits, so the tamper check only runs
            // when it returns true. The ticker is stopped before finish is called.
            if (server.method_3750() && TamperCheck.isServerTampered()) {
                BossTicker.stop();
                BossEnd.finish();
            }
        });

        // Log the mod version at startup.
        LOGGER.info(
                startupMessage(),
                FabricLoader.getInstance().getModContainer(containerId())
                        .map(c -> c.getMetadata().getVersion().getFriendlyString())
                        .orElse(unknownVersion()));
    }

    /** Decodes a runtime constant: the key is seeded from the calling class and the
     *  constant's name, and each char is xored with an LCG stream. {@code long} and
     *  {@code int} constants are rebuilt from 16-bit char slices. */
    private static Object unscramble(MethodHandles.Lookup lookup, String name, Class<?> type, String ct) {
        // Because ^ binds looser than +, the xor with the fixed constant applies to the whole sum
        // of the class-name hash times 31 plus the name hash.
        int gen = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x484B5783;
        char[] chars = ct.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // This is a linear congruential step in 32-bit int arithmetic. Overflow wraps, and the
            // same seed always reproduces the same stream. For example, gen 0 becomes 12345.
            gen = gen * 1103515245 + 12345;
            // Only the top 16 bits of the state are mixed in. For gen 12345, 12345 >>> 16 is 0, so
            // that char is left unchanged.
            chars[i] ^= gen >>> 16;
        }
        // long := c0<<48 | c1<<32 | c2<<16 | c3; int := c0<<16 | c1; else String.
        if (type == long.class) return ((long)chars[0] << 48) | ((long)chars[1] << 32) | ((long)chars[2] << 16) | (long)chars[3];
        // Example: decoded chars 0x0001 and 0x0002 give (1 << 16) | 2 = 65538.
        if (type == int.class) return (chars[0] << 16) | chars[1];
        // Any other type, String included, gets the decoded chars as an interned String, so equal
        // values share one instance.
        return new String(chars).intern();
    }

    /** Looks up the decoding bootstrap handle once and caches it (or its linkage error). */
    private static MethodHandle bootstrapHandle() {
        // Slot 1 holds the handle to unscramble. Every accessor calls this method, but findStatic
        // only runs while the slot is empty.
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                // keep may lose a race with another thread. It returns whichever cell was stored
                // first, so all callers see the same handle or the same error.
                cell = LinkageCell.keep(1,
                        MethodHandles.lookup().findStatic(MrityuDemo.class, "unscramble", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into a LinkageError by failure, so it is cached
                // and rethrown like a linkage error on every later call.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(1, null, e);
            }
        }
        // If the lookup failed, this throws the cached error on every call.
        return (MethodHandle) cell.get();
    }

    /**
     * This must match unscramble exactly (Lookup, String, Class, String, returning Object), or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Each accessor follows one pattern: check its own slot, otherwise decode through constant and
     * store either the value or the LinkageError. The accessors use slots 0 and 2 to 8, and slot 1
     * holds the handle.
     */
    private static String modId() {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // The Lookup is created in MrityuDemo, so unscramble seeds its key from this
                // class's name. Index 2 of the arguments is String.class, the type constant casts
                // to.
                cell = LinkageCell.keep(0,
                        LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
                                "", String.class, ""),
                        null);
            } catch (LinkageError e) {
                // constant wraps non-Error failures in BootstrapMethodError, which is a
                // LinkageError, so decoding failures are cached here. Other Errors propagate
                // without being cached.
                cell = LinkageCell.keep(0, null, e);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 2 holds the name passed to Rimulib.register when MOD is created.
     */
    private static String modName() {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2,
                        LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
                                "", String.class, ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(2, null, e);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 3 holds the name passed to MOD.log for LOGGER.
     */
    private static String logName() {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3,
                        LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
                                "", String.class, ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(3, null, e);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 4 holds the text appended after the class check's message in onInitialize.
     */
    private static String messageSuffix() {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4,
                        LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
                                "", String.class, ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(4, null, e);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 5 holds the text placed before that message.
     */
    private static String messagePrefix() {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5,
                        LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
                                "", String.class, ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(5, null, e);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 6 holds the first argument of the startup LOGGER.info call, which is followed by the
     * version string.
     */
    private static String startupMessage() {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6,
                        LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
                                "", String.class, ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(6, null, e);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 7 holds the fallback version. Because orElse evaluates its argument eagerly, this
     * method runs on every startup, even when a container is found.
     */
    private static String unknownVersion() {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7,
                        LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
                                "", String.class, ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(7, null, e);
            }
        }
        return (String) cell.get();
    }

    /**
     * Slot 8, the last of the nine, holds the id that is looked up among FabricLoader's mod
     * containers.
     */
    private static String containerId() {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8,
                        LinkageCell.constant(bootstrapHandle(), MethodHandles.lookup(),
                                "", String.class, ""),
                        null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(8, null, e);
            }
        }
        return (String) cell.get();
    }

    /** Cache cell holding a linked value, or the {@link LinkageError} raised while linking
     *  it, which is rethrown on access. The first stored cell per index wins. */
    private static final class LinkageCell {
        /**
         * There are nine slots, indexed 0 to 8. An empty slot holds null, and once a slot is set
         * it is never replaced.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(9);
        /**
         * In every cell built in this class, exactly one of value and error is non-null.
         */
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) { this.value = value; this.error = error; }

        /**
         * compareAndSet fills the slot only while it is empty. Re-reading the slot returns the
         * winning cell, which may not be the one built here.
         */
        static LinkageCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new LinkageCell(value, error));
            return cells.get(id);
        }

        /** Returns the value, or rethrows the stored {@link LinkageError}. */
        Object get() { if (error != null) throw error; return value; }

        /** Invokes the bootstrap and checks that it returned a {@link CallSite} of the
         *  expected type. */
        static Object site(MethodHandle bsm, Object... args) {
            // args[2] must be the expected MethodType, because it is compared with the call site's
            // target type. Any non-Error throwable is wrapped in BootstrapMethodError.
            try {
                Object site = bsm.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /** Invokes a constant bootstrap and converts its result to the requested type. */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                // A handle with fewer than two parameters, or whose first parameter is not Lookup,
                // is rejected before it is invoked.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // identity(args[2]).invoke casts the Object result to the requested class. A
                // mismatch raises ClassCastException, which the catch below wraps in
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /** Maps a reflective lookup failure to the matching {@link LinkageError},
         *  unwrapping one already carried as the cause, else mapping by the reflective
         *  exception's type. */
        static LinkageError failure(ReflectiveOperationException e) {
            // If the reflective exception already carries a LinkageError as its cause, that error
            // is returned as is.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            // This is the default for other reflective exceptions. The checks below override it,
            // and the last match wins.
            LinkageError link = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) link = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) link = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) link = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original exception's cause when there is one, otherwise
            // the exception itself.
            link.initCause(e.getCause() == null ? e : e.getCause());
            return link;
        }

        /** Throws {@code t} unchecked regardless of its declared type. */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

}
