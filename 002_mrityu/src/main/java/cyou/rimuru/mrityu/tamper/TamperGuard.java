/*
 * Declares a service contract over players, worlds, ids and byte keys, along with nine int
 * constants that are computed when the interface initialises. Each CONSTANT_n calls its loader,
 * which invokes the private Wle routine through a method handle and caches the result, or the
 * error, in one slot of Linkage.cells. Slot 1 holds that handle, and slots 0 and 2 to 9 hold
 * CONSTANT_0 and CONSTANT_1 to CONSTANT_8. Each value depends on the interface's class name and
 * the short name string passed in its loader, so renaming the interface or editing those strings
 * changes every constant.
 */
package cyou.rimuru.mrityu.tamper;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public interface TamperGuard {
    /**
     * These are method results, not compile-time constants, so javac does not inline them. Reading
     * any one of them initialises the interface and runs all nine loaders in declaration order. An
     * error escaping a loader makes that initialisation fail.
     */
    int CONSTANT_0 = loadConstant0();
    int CONSTANT_1 = loadConstant1();
    int CONSTANT_2 = loadConstant2();
    int CONSTANT_3 = loadConstant3();
    int CONSTANT_4 = loadConstant4();
    int CONSTANT_5 = loadConstant5();
    int CONSTANT_6 = loadConstant6();
    int CONSTANT_7 = loadConstant7();
    int CONSTANT_8 = loadConstant8();

    record Entry(UUID id, String name, Class<?> type) {}

    /** Installs the service before anything else starts; the start then loads and starts it. */
    static void install() {
        if (TamperLoader.instance == null) {
            TamperLoader.instance = new TamperLoader();
        }
    }

    void setServer(MinecraftServer server);

    void clear();

    boolean setWorldActive(class_3218 world, boolean active);

    boolean isWorldTracked(class_3218 world);

    boolean tryAttach(UUID id, class_3222 player);

    void flush();

    boolean verify(UUID id, class_3222 player);

    byte[][] allKeys();

    UUID mapId(UUID id);

    boolean isReady();

    void reset();

    int count();

    boolean isActive();

    boolean isLive();

    void store(Object owner, UUID valueId, int value);

    boolean contains(Object owner);

    void apply(Object owner, int value);

    void setFlag(Object owner, boolean value);

    boolean hasId(UUID id);

    long timestampOf(UUID id);

    boolean isPinned(UUID id);

    boolean isBound(UUID id);

    double[] positionOf(UUID id, class_3218 world);

    Stats snapshot(UUID id, float value);

    int match(UUID id, byte[] authed, byte[] candidate, float maximumScore);

    Stats statsOf(UUID id);

    boolean isGuarded(UUID id);

    UUID[] ids();

    void spawnAt(UUID id, class_3218 world, double x, double y, double z);

    void remove(UUID id);

    float adjust(UUID id, class_3222 player, float amount, boolean flag);

    int resolve(UUID id, class_3222 player, boolean flag);

    boolean isSealed(UUID id);

    boolean isOwned(UUID id);

    void setValue(UUID id, float value);

    void configure(UUID id);

    void setCount(UUID id, int count);

    void setScale(UUID id, float scale);

    boolean isMarked(UUID id);

    boolean isHidden(UUID id);

    boolean isClosed(UUID id);

    byte[] transform(UUID id, byte[] value);

    long score(UUID id, byte[] first, byte[] second);

    MinecraftServer server();

    byte[] keyOf(UUID id);

    void storeKey(UUID id, byte[] key);

    byte[] readKey(UUID id);

    byte[] sealKey(UUID id);

    byte[][] sealedKeys();

    UUID toUuid(byte[] id);

    int size();

    Entry[] entries();

    Class<?> type();

    /** Unmasks a packed constant with a keystream seeded from the caller class and name. */
    private static Object Wle(java.lang.invoke.MethodHandles.Lookup caller, String name, Class<?> type, String blob) { int h = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0xAD5E4CC9; char[] c = blob.toCharArray(); for (int i = 0; i < c.length; i++) { h = h * 1103515245 + 12345; c[i] ^= (h >>> 16); } if (type == long.class) return ((long)c[0] << 48) | ((long)c[1] << 32) | ((long)c[2] << 16) | (long)c[3]; if (type == int.class) return (c[0] << 16) | c[1]; return new String(c).intern(); }

    /**
     * Every loader follows this pattern: read the slot, and only if it is empty, link the value.
     * Calling MethodHandles.lookup() inside TamperGuard makes TamperGuard the lookup class whose
     * name Wle hashes. A LinkageError, including the BootstrapMethodError raised by constant, is
     * cached with keep, so get rethrows a failed link on every later call instead of retrying it.
     * The (int) cast unboxes the Integer that Wle builds.
     */
    private static int loadConstant0() { TamperGuard.Linkage linkage = TamperGuard.Linkage.cells.get(0); if (linkage == null) { try { Object value = TamperGuard.Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "urq", int.class, "\u5da1\uc37a"); linkage = TamperGuard.Linkage.keep(0, value, null); } catch (LinkageError ex) { linkage = TamperGuard.Linkage.keep(0, null, ex); } } return (int) linkage.get(); }

    /**
     * Finds Wle once and caches it in slot 1. Wle seeds h with the lookup class name's hash times
     * 31 plus the name's hash, then XORs the sum with 0xAD5E4CC9, since + binds tighter than ^.
     * For each char it sets h = h*1103515245 + 12345 and XORs the char with h>>>16, of which the
     * char keeps the low 16 bits. For int.class it packs two chars as c[0]<<16 | c[1]; for
     * example, 0x0001 and 0x0002 give 65538. For long.class it packs four chars, and for any other
     * type it returns an interned String.
     */
    private static MethodHandle bootstrapHandle() { TamperGuard.Linkage linkage = TamperGuard.Linkage.cells.get(1); if (linkage == null) { try { MethodHandle h = java.lang.invoke.MethodHandles.lookup().findStatic(TamperGuard.class, "Wle", bootstrapType()); linkage = TamperGuard.Linkage.keep(1, h, null); } catch (ReflectiveOperationException ex) { linkage = TamperGuard.Linkage.keep(1, null, TamperGuard.Linkage.failure(ex)); } catch (LinkageError ex) { linkage = TamperGuard.Linkage.keep(1, null, ex); } } return (MethodHandle) linkage.get(); }

    /**
     * The four parameter types and the Object return type must match Wle exactly; otherwise
     * findStatic throws NoSuchMethodException, which failure turns into a NoSuchMethodError cached
     * in slot 1.
     */
    private static MethodType bootstrapType() { Class<?>[] t = new Class<?>[] { java.lang.invoke.MethodHandles.Lookup.class, String.class, Class.class, String.class }; return MethodType.methodType(Object.class, t); }

    /**
     * Slot 2 comes right after the shared bootstrap slot, and each later loader uses slot n+1 for
     * CONSTANT_n; for example, loadConstant5 uses slot 6.
     */
    private static int loadConstant1() { TamperGuard.Linkage linkage = TamperGuard.Linkage.cells.get(2); if (linkage == null) { try { Object value = TamperGuard.Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "kDWw", int.class, "\ue586\uf6c7"); linkage = TamperGuard.Linkage.keep(2, value, null); } catch (LinkageError ex) { linkage = TamperGuard.Linkage.keep(2, null, ex); } } return (int) linkage.get(); }

    private static int loadConstant2() { TamperGuard.Linkage linkage = TamperGuard.Linkage.cells.get(3); if (linkage == null) { try { Object value = TamperGuard.Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "Yuy", int.class, "\u1377\u7cf1"); linkage = TamperGuard.Linkage.keep(3, value, null); } catch (LinkageError ex) { linkage = TamperGuard.Linkage.keep(3, null, ex); } } return (int) linkage.get(); }

    private static int loadConstant3() { TamperGuard.Linkage linkage = TamperGuard.Linkage.cells.get(4); if (linkage == null) { try { Object value = TamperGuard.Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "Kbe", int.class, "\u48bb\u2501"); linkage = TamperGuard.Linkage.keep(4, value, null); } catch (LinkageError ex) { linkage = TamperGuard.Linkage.keep(4, null, ex); } } return (int) linkage.get(); }

    private static int loadConstant4() { TamperGuard.Linkage linkage = TamperGuard.Linkage.cells.get(5); if (linkage == null) { try { Object value = TamperGuard.Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "EVg", int.class, "\u40df\u4f6a"); linkage = TamperGuard.Linkage.keep(5, value, null); } catch (LinkageError ex) { linkage = TamperGuard.Linkage.keep(5, null, ex); } } return (int) linkage.get(); }

    private static int loadConstant5() { TamperGuard.Linkage linkage = TamperGuard.Linkage.cells.get(6); if (linkage == null) { try { Object value = TamperGuard.Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "jrxy", int.class, "\u9038\u04b2"); linkage = TamperGuard.Linkage.keep(6, value, null); } catch (LinkageError ex) { linkage = TamperGuard.Linkage.keep(6, null, ex); } } return (int) linkage.get(); }

    private static int loadConstant6() { TamperGuard.Linkage linkage = TamperGuard.Linkage.cells.get(7); if (linkage == null) { try { Object value = TamperGuard.Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "yv", int.class, "\u73a8\u51fd"); linkage = TamperGuard.Linkage.keep(7, value, null); } catch (LinkageError ex) { linkage = TamperGuard.Linkage.keep(7, null, ex); } } return (int) linkage.get(); }

    private static int loadConstant7() { TamperGuard.Linkage linkage = TamperGuard.Linkage.cells.get(8); if (linkage == null) { try { Object value = TamperGuard.Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "im", int.class, "\u5369\u0eaa"); linkage = TamperGuard.Linkage.keep(8, value, null); } catch (LinkageError ex) { linkage = TamperGuard.Linkage.keep(8, null, ex); } } return (int) linkage.get(); }

    /**
     * Slot 9 is the last of the ten in cells, so any further constant would need a larger array.
     */
    private static int loadConstant8() { TamperGuard.Linkage linkage = TamperGuard.Linkage.cells.get(9); if (linkage == null) { try { Object value = TamperGuard.Linkage.constant(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "WGRh", int.class, "\u08d1\u5ff4"); linkage = TamperGuard.Linkage.keep(9, value, null); } catch (LinkageError ex) { linkage = TamperGuard.Linkage.keep(9, null, ex); } } return (int) linkage.get(); }

    /**
     * A read-only view holding two floats, two ints, five booleans, a class_5321 over class_1937
     * and an x, y, z position; snapshot and statsOf return it.
     */
    interface Stats {
        float scale();

        float speed();

        int width();

        int height();

        boolean isLocked();

        boolean isVisible();

        boolean isActive();

        boolean isSealed();

        boolean isEnabled();

        class_5321<class_1937> dimension();

        double x();

        double y();

        double z();
    }

    /** Per-cell cache of a linked value or the error raised while linking it. */
    final class Linkage {
        /**
         * All ten slots start null, and null means not yet linked, because keep never stores null
         * itself, only a Linkage.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value; final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * compareAndSet installs the new Linkage only while the slot is still null, and the method
         * returns whatever the slot holds afterwards. When two threads link the same slot at once,
         * both get the first stored result.
         */
        static Linkage keep(int index, Object value, LinkageError error) { cells.compareAndSet(index, null, new Linkage(value, error)); return cells.get(index); }
        Object get() { if (this.error != null) { throw this.error; } return this.value; }
        static Object site(MethodHandle bootstrap, Object... args) { try { Object value = bootstrap.invokeWithArguments(args); if (!(value instanceof CallSite)) { throw new ClassCastException(); } if (!((CallSite) value).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); } return value; } catch (Error ex) { throw ex; } catch (Throwable ex) { throw pass(new BootstrapMethodError(ex)); } }
        /**
         * Rejects a bootstrap whose type has fewer than two parameters or whose first parameter is
         * not Lookup, then calls it with the lookup, name, type and blob. Passing the result
         * through MethodHandles.identity of args[2] converts it to that type, so a result of the
         * wrong type fails there. Errors propagate untouched; any other Throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) { throw new BootstrapMethodError(); } return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error ex) { throw ex; } catch (Throwable ex) { throw pass(new BootstrapMethodError(ex)); } }
        /**
         * Maps IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is;
         * otherwise the new error's cause is that cause, or the exception itself when there is
         * none.
         */
        static LinkageError failure(ReflectiveOperationException ex) { if (ex.getCause() instanceof LinkageError cause) { return cause; } LinkageError result = new IncompatibleClassChangeError(ex.getMessage()); if (ex instanceof IllegalAccessException) { result = new IllegalAccessError(ex.getMessage()); } if (ex instanceof NoSuchMethodException) { result = new NoSuchMethodError(ex.getMessage()); } if (ex instanceof NoSuchFieldException) { result = new NoSuchFieldError(ex.getMessage()); } result.initCause(ex.getCause() == null ? ex : ex.getCause()); return result; }
        /**
         * T is inferred as RuntimeException at the call site, so the compiler asks for no throws
         * clause, while the erased cast lets the original Throwable propagate. The return type
         * only exists so callers can write throw pass(...); the method never returns normally.
         */
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable ex) throws T { throw (T) ex; }
    }

}
