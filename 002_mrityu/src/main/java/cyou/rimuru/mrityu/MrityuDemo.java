/*
 * Boots the mod when Fabric calls onInitialize: it first hands a set of its classes to a check
 * that returns a problem description or null, and throws if a description comes back. Only then
 * does it run each subsystem setup in a fixed order, install a block-change watcher, register
 * server-to-client and client-to-server channels, add a damage hook and a server-stopping hook,
 * and log the loaded version. The strings for the mod id, log name, messages and version lookup
 * are produced at run time by a bootstrap method that decodes character data. Each result, or the
 * error from producing it, is held in a shared atomic cell array, so later calls reuse the first
 * stored entry.
 */
package cyou.rimuru.mrityu;

import cyou.rimuru.mrityu.Il1lI.I11I1;
import cyou.rimuru.mrityu.Il1lI.I11II;
import cyou.rimuru.mrityu.Il1lI.I11Il;
import cyou.rimuru.mrityu.Il1lI.I1I11;
import cyou.rimuru.mrityu.Il1lI.I1I1I;
import cyou.rimuru.mrityu.Il1lI.I1I1l;
import cyou.rimuru.mrityu.Il1lI.I1III;
import cyou.rimuru.mrityu.Il1lI.I1Il1;
import cyou.rimuru.mrityu.Il1lI.I1IlI;
import cyou.rimuru.mrityu.Il1lI.I1Ill;
import cyou.rimuru.mrityu.Il1lI.I1l11;
import cyou.rimuru.mrityu.Il1lI.I1l1I;
import cyou.rimuru.mrityu.Il1lI.I1l1l;
import cyou.rimuru.mrityu.Il1lI.I1lII;
import cyou.rimuru.mrityu.Il1lI.I1lIl;
import cyou.rimuru.mrityu.Il1lI.I1ll1;
import cyou.rimuru.mrityu.Il1lI.Il111;
import cyou.rimuru.mrityu.Il1lI.ll1ll;
import cyou.rimuru.mrityu.Il1lI.llI11;
import cyou.rimuru.mrityu.Il1lI.llI1l;
import cyou.rimuru.mrityu.Il1lI.llIl1;
import cyou.rimuru.mrityu.Il1lI.lllI1;
import cyou.rimuru.mrityu.Il1lI.lllII;
import cyou.rimuru.mrityu.Il1lI.lllIl;
import cyou.rimuru.mrityu.Il1lI.llll1;
import cyou.rimuru.mrityu.Il1lI.llllI;
import cyou.rimuru.mrityu.boss.BossForce;
import cyou.rimuru.mrityu.boss.I11I;
import cyou.rimuru.mrityu.boss.II11;
import cyou.rimuru.mrityu.boss.II1l;
import cyou.rimuru.mrityu.boss.IIII1;
import cyou.rimuru.mrityu.boss.Il1I;
import cyou.rimuru.mrityu.boss.IlII;
import cyou.rimuru.mrityu.boss.IllI;
import cyou.rimuru.mrityu.boss.TamperWatch;
import cyou.rimuru.mrityu.boss.l11I;
import cyou.rimuru.mrityu.boss.l1II;
import cyou.rimuru.mrityu.boss.l1ll;
import cyou.rimuru.mrityu.boss.lII1;
import cyou.rimuru.mrityu.boss.lIII;
import cyou.rimuru.mrityu.boss.lIll;
import cyou.rimuru.mrityu.boss.ll1l;
import cyou.rimuru.mrityu.boss.llIl;
import cyou.rimuru.mrityu.boss.lll1;
import cyou.rimuru.mrityu.boss.llll;
import cyou.rimuru.mrityu.tamper.II1I;
import cyou.rimuru.mrityu.tamper.IIIl;
import cyou.rimuru.mrityu.tamper.IIl1;
import cyou.rimuru.mrityu.tamper.IIll;
import cyou.rimuru.rimulib.ModLog;
import cyou.rimuru.rimulib.RimuMod;
import cyou.rimuru.rimulib.Rimulib;
import cyou.rimuru.rimulib.api.CarveApi;
import cyou.rimuru.rimulib.net.RimuNet;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_3218;

/**
 * Mrityu's Fabric entrypoint: checks the mod's classes, then registers its systems, events and net
 * channels on the Rimulib runtime.
 */
public final class MrityuDemo implements ModInitializer {
    /**
     * Static initializers run in textual order, and LOGGER asks MOD for its log, so MOD must be
     * registered first and these three lines cannot be reordered.
     */
    public static final String MOD_ID = constant0();
    public static final RimuMod MOD = Rimulib.register(constant1(), MrityuDemo.class);
    public static final ModLog LOGGER = MrityuDemo.MOD.log(constant2());

    @Override
    public void onInitialize() {
        // a non-null result describes a problem with the listed classes: fail at boot.
        final String drift = IIl1.do__5(MrityuDemo.class,
                II1l.class,
                IllI.class,
                II1I.class,
                llll.class,
                lIII.class,
                llIl.class,
                I11I.class,
                l11I.class,
                BossForce.class,
                l1ll.class,
                cyou.rimuru.mrityu.tamper.IIII.class,
                IIIl.class);
        if (drift != null) {
            // Throwing here aborts initialization before any setup below runs; the message puts
            // the returned description between two decoded constants.
            throw new IllegalStateException(constant4() + drift + constant3());
        }

        IIll.if_();
        II1I.do__7.if__9();
        II1I.do__7.do__2();
        llllI.do__3();
        llIl1.do__2();

        // rimulib carve engine: which worlds listen, which chunk sections are kept, and block changes
        CarveApi.watch(new CarveApi.Watcher() {
            // The answer comes straight from Il1I.do__5 for the given world.
            @Override
            public boolean listening(class_3218 world) {
                return Il1I.do__5(world);
            }

            // Il1I.do__8 sees every section offered here, but the result is always true whatever
            // it does, so keeping a section never depends on that call.
            @Override
            public boolean keepSection(class_3218 world, class_2818 chunk, int sectionY) {
                Il1I.do__8(chunk, sectionY);
                return true;
            }

            // Every reported change is forwarded unfiltered to Il1I.do__10 with its world, block
            // coordinates and state.
            @Override
            public void changed(
                    class_3218 world,
                    int x,
                    int y,
                    int z,
                    class_2680 state) {
                Il1I.do__10(world, x, y, z, state);
            }
        });

        lllI1.do_();
        llI1l.do__4();

        lllII.do_();

        llI11.do_();

        IlII.do__10();
        lII1.do_();
        II11.do_();
        ll1ll.do_();
        lllIl.do_();

        // server -> client channels
        RimuNet.s2c(I1l11.do__6);
        RimuNet.s2c(I1Ill.do__3);
        RimuNet.s2c(I1I1I.do__2);
        RimuNet.s2c(I1l1l.do__3);
        RimuNet.s2c(I1I11.do__3);
        RimuNet.s2c(I1IlI.do__6);
        RimuNet.s2c(I1III.do__4);
        RimuNet.s2c(I1ll1.do__4);
        RimuNet.s2c(I1lIl.do__3);

        RimuNet.s2c(I1Il1.do__6);
        RimuNet.s2c(I1lII.do__5);

        RimuNet.s2c(I11II.do__2);

        RimuNet.s2c(I11I1.do__4);
        RimuNet.s2c(I1l1I.do__3);

        // client -> server channels
        RimuNet.c2s(I1I1l.do__3);
        RimuNet.c2s(I11Il.do__2);

        RimuNet.c2s(Il111.do__3);

        // damage is cancelled whenever the check reports it as handled
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(
                (entity, source, amount) -> !l1ll.do__11(entity, source));

        l1ll.do_();

        lIll.do_();

        l1II.do_();

        ll1l.do_();

        IIII1.do_();

        // Runs after the l1ll through IIII1 setups and before the Il1lI.IIll setup.
        MrityuRegistry.register();

        cyou.rimuru.mrityu.Il1lI.IIll.do_();

        IllI.do_();

        llIl.do_();

        TamperWatch.do_();

        // on a dedicated server stop, flush when the check allows it
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // The && short-circuits, so IIl1.do_() is only consulted when method_3750() is true;
            // when both pass, llll1.do__3 runs before lll1.try_.
            if (server.method_3750() && IIl1.do_()) {
                llll1.do__3();
                lll1.try_();
            }
        });

        // The version is looked up by the id from constant7, not by MOD_ID; when no container
        // matches, the Optional is empty and the fallback text from constant6 is logged instead.
        LOGGER.info(
                constant5(),
                FabricLoader.getInstance()
                        .getModContainer(constant7())
                        .map(container -> container.getMetadata().getVersion().getFriendlyString())
                        .orElse(constant6()));
    }

    /** Decodes an encoded constant, keyed by the lookup class and the call-site name. */
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, Class type, String text) {
        // The starting key mixes the hash of the lookup class's name with the hash of the
        // call-site name and a fixed mask. The same text therefore decodes differently under
        // another class or name. The multiply and XOR wrap silently on int overflow.
        int key = (lookup.lookupClass().getName().hashCode() * 31 + name.hashCode()) ^ 0xB789CA97;
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Each character advances a 32-bit linear congruential step that wraps on overflow;
            // the compound ^= narrows to char, so only bits 16 to 31 of the key change the
            // character.
            key = key * 1103515245 + 12345;
            chars[index] ^= (key >>> 16);
        }
        // Numeric types reuse the decoded chars as 16-bit pieces, most significant first: chars
        // 0x0001, 0x0002, 0x0003 and 0x0004 give the long 0x0001000200030004L. The text needs at
        // least four chars, or indexing throws.
        if (type == long.class) {
            return ((long) chars[0] << 48)
                    | ((long) chars[1] << 32)
                    | ((long) chars[2] << 16)
                    | chars[3];
        }
        if (type == int.class) {
            // Two chars pack the same way for int: 0x0001 and 0x0002 give 0x00010002.
            return (chars[0] << 16) | chars[1];
        }
        // Any other type yields the decoded text, interned so equal constants share one instance.
        return new String(chars).intern();
    }

    private static String constant0() {
        // Cell 0 holds either the decoded value or the LinkageError from decoding it. A stored
        // error is rethrown by get() on this call and every later one. constant1 to constant7
        // follow the same pattern with cells 2 to 8.
        Linkage linked = Linkage.cells.get(0);
        // A null cell means not yet resolved; cells are never cleared, so after the first store
        // this branch is skipped.
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        0,
                        Linkage.constant(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "",
                                String.class,
                                "\uDB93\uDE2A\uE0C1\uE0FE\uE14E\uDB8D\uDC31"),
                        null);
            } catch (LinkageError error) {
                // Catching LinkageError covers every decode failure that Linkage.constant reports,
                // since BootstrapMethodError is a LinkageError. Any other Error propagates without
                // being stored, so the next call tries again.
                linked = Linkage.keep(0, null, error);
            }
        }
        return (String) linked.get();
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to bootstrap, which every constant method shares, so the
        // reflective lookup happens once unless threads race on the first call.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        1,
                        java.lang.invoke.MethodHandles.lookup()
                                .findStatic(MrityuDemo.class, "bootstrap", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Cells only hold a LinkageError, so failure converts the reflective exception
                // before it is stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // The parameter list mirrors bootstrap's (Lookup, String, Class, String) signature with an
        // Object result; changing either side alone makes findStatic throw NoSuchMethodException.
        Class<?>[] parameters = new Class<?>[] {
            java.lang.invoke.MethodHandles.Lookup.class,
            String.class,
            Class.class,
            String.class
        };
        return java.lang.invoke.MethodType.methodType(
                Object.class,
                parameters);
    }

    /**
     * The decoded value becomes the name passed to Rimulib.register when MOD is initialized.
     */
    private static String constant1() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        2,
                        Linkage.constant(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "",
                                String.class,
                                "\uDB93\uDE2A\uE0C1\uE0FE\uE14E\uDB8C\uDDF1\uDB8D\uDC31\uDB8D\uDC30\uDB8C\uDE6E\uDB8D\uDC55\uDB8D\uDC28\uDB8E\uDCB3\uDB8D\uDC25"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * The decoded value names the logger obtained from MOD.
     */
    private static String constant2() {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        3,
                        Linkage.constant(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "",
                                String.class,
                                "\uDB93\uDE2A\uE0C5\uE0FE\uE14E\uDB8D\uDE59"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Supplies the text appended after the problem description in the startup failure message.
     */
    private static String constant3() {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        4,
                        Linkage.constant(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "",
                                String.class,
                                "\uDB93\uDE2A\uE0CF\uE0FE\uE14E\uDB8C\uDF34\uDB8D\uDC0F\uDB8F\uDC00\uDB8E\uDCF2\uDB8F\uDC29\uDB8E\uDCA2\uDB8E\uDCB3\uDB80\uDFBA"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Supplies the text placed before the problem description in the startup failure message.
     */
    private static String constant4() {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        5,
                        Linkage.constant(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "",
                                String.class,
                                "\uDB93\uDE2A\uE0CF\uE0FE\uE14E\uDB8C\uDF18\uDB8D\uDFAD\uDB8F\uDC0D\uDB8E\uDCA6\uDB8C\uDDB6\uDB8D\uDC2C\uDB8F\uDC16\uDB8E\uDCC2\uDB8C\uDE33\uDB8D\uDC71\uDB8E\uDCEB\uDB8E\uDCEC\uDB85\uDE41"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Supplies the first argument to LOGGER.info for the version line.
     */
    private static String constant5() {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        6,
                        Linkage.constant(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "",
                                String.class,
                                "\uDB93\uDE2A\uE0C5\uE0FE\uE14E\uDB8B\uDF0A\uDB8D\uDC08\uDB8B\uDFAF\uDB8E\uDCA3\uDB8C\uDE51\uDB8C\uDDE9\uDB8B\uDFF4\uDB8C\uDDDC\uDB8E\uDCE2"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Supplies the text logged when no mod container matches the looked-up id.
     */
    private static String constant6() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        7,
                        Linkage.constant(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "",
                                String.class,
                                "\uDB93\uDE2A\uE0CE\uE0FE\uE14E\uDB80\uDC5E\uDB8D\uDDBF\uDB8E\uDCB7\uDB8F\uDC3C"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        return (String) linked.get();
    }

    /**
     * Supplies the id used to look up the mod container for the version line.
     */
    private static String constant7() {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        8,
                        Linkage.constant(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "",
                                String.class,
                                "\uDB93\uDE2A\uE0CD\uE0FE\uE14E\uDB8C\uDE74\uDB8D\uDC6E\uDB8F\uDC2E\uDB8D\uDEBD\uDB8D\uDC2B\uDB8E\uDC94\uDB8C\uDEBC"),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        return (String) linked.get();
    }

    /** Lazily linked constants, one cell each; the first result stored in a cell wins. */
    private static final class Linkage {
        /**
         * There are nine cells: index 1 holds the bootstrap handle, and indexes 0 and 2 to 8 hold
         * the seven constants. An index outside 0 to 8 throws IndexOutOfBoundsException.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell. When two threads race, the loser's newly
            // built entry is discarded and it returns the winner's entry instead.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // When an entry has an error, the error takes precedence. Rethrowing the same instance
            // means every caller sees the original failure.
            if (error != null) throw error;
            return value;
        }

        static Object constant(
                java.lang.invoke.MethodHandle bootstrap,
                Object... arguments) {
            try {
                // The handle must take at least two parameters with a Lookup first; any other
                // shape fails as BootstrapMethodError without the handle being invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The arguments are lookup, name, type and text, so arguments[2] is the expected
                // type. Passing the result through an identity handle of that type forces a
                // conversion: a String result for String.class passes, while a mismatched result
                // throws and ends up wrapped as BootstrapMethodError.
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                // Errors pass through untouched while every other throwable is wrapped, so callers
                // only need to catch LinkageError for ordinary decode failures.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object site(
                java.lang.invoke.MethodHandle bootstrap,
                Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Otherwise the exception type picks the error, keeping its message.
            // IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, and NoSuchFieldException gives NoSuchFieldError. Anything else
            // stays IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself, so the reflective failure stays reachable from the stored error.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(
                Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
