/*
 * Builds a two-sided combo boss move made of three segmented rings plus a closing strike, and
 * provides the geometry helpers that lay out each ring's sectors. performAttack configures an
 * AttackBuilder, then for each side aims rings built by makeRing, which takes its radius, segment
 * count and angles from the radius, segments and angle helpers. The move's name, titles and tag,
 * and the public constants, come from loader methods that decode a stored string through the
 * private bootstrap method. Each loader caches its result, or the LinkageError raised, in its own
 * slot of a shared AtomicReferenceArray. The static initializer runs four of these loaders, so a
 * failure there surfaces during class initialization.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import cyou.rimuru.mrityu.boss.attack.AimMath;
import cyou.rimuru.mrityu.boss.attack.AttackBuilder;
import cyou.rimuru.mrityu.boss.attack.AttackMath;
import cyou.rimuru.mrityu.boss.attack.AttackSink;
import net.minecraft.class_243;

/**
 * 三层环形弹幕：每层按扇区拆分，外层扇区更多，整组分两段各释放一次。
 */
public final class II1I {

    public static final String LABEL;
    public static final int COUNT;
    public static final int INDEX;

    /**
     * Added to and subtracted from each ring radius to give the sector band; for example, ring 0
     * spans 13.8 to 16.2.
     */
    public static final double HALF_WIDTH_PAD = 1.2;
    public static final double OFFSET = 2.5;
    public static final int STEPS;

    private static final double MIN_SIZE = 4.0;
    private static final double MAX_SIZE = 12.0;

    /**
     * Indexed by rings 0 to 2 for the rings and by 3 for the closing strike; SIZES uses the same
     * indexing.
     */
    private static final int[] ANGLE_OFFSETS = {0, 10, 20, 30};

    private static final float[] SIZES = {4.0F, 4.0F, 4.0F, 5.0F};

    private II1I() {
    }

    public static void performAttack(AttackSink boss) {
        // The marker is added before either side is chosen; the name, titles and tag are decoded
        // on the first call and cached after that.
        AttackBuilder.MoveBuilder schedule = AttackBuilder.create(AttackBuilder.AttackKind.COMBO, 15, loadMoveName())
                .titles(loadFirstKey(), loadSecondKey())
                .tag(loadSettingKey())
                .windup(40)
                .duration(72)
                .addMarker(AttackMath.marker(-24, 0.0f));

        // Pass 0 targets the first side and pass 1 the second, so both sides get the same three
        // rings and finisher.
        for (int h = 0; h < 2; h++) {
            if (h == 0) schedule.firstSide();
            else schedule.secondSide();

            // 三层分段环
            for (int j = 0; j < 3; j++) {
                // makeRing builds new shape objects on every call, so the two sides share no shape
                // instances.
                schedule.aimFixed(ANGLE_OFFSETS[j], 8, makeRing(j), SIZES[j], 0.0D, 0);
            }
            
            // 收尾一击
            schedule.aimFixed(ANGLE_OFFSETS[3], 8, new AimMath.AimRange(0, 2.5), SIZES[3], 0.0D, 0);
        }

        boss.add(schedule.finish().levels(4).lock().build());
    }

    public static double radius(int ring) {
        // Rings at or below 0 get 15, and any ring above 1 gets 5.
        return ring <= 0 ? 15.0D : ring == 1 ? 10.0D : 5.0D;
    }

    public static int segments(int ring) {
        // Outer rings get more segments (24, 16, 8), with the same clamping as radius.
        return ring <= 0 ? 24 : ring == 1 ? 16 : 8;
    }

    public static double angleStep(int ring) {
        // For rings 0, 1 and 2 this gives 15, 22.5 and 45 degrees.
        return 360.0D / segments(ring);
    }

    public static double angleThird(int ring) {
        // For rings 0, 1 and 2 this gives 5, 7.5 and 15 degrees.
        return angleStep(ring) / 3.0D;
    }

    public static double angleAt(int ring, int segment) {
        // Ring 1, segment 3 gives 11.25 + 3 × 22.5 = 78.75; ring 0, segment 23 reaches 363.75,
        // which wrapDegrees folds back.
        return AimMath.wrapDegrees(angleOffset(ring) + segment * angleStep(ring));
    }

    // 起始角：累加从第 1 环到当前环每环半个扇区的角度
    private static double angleOffset(int ring) {
        double offset = 0.0D;
        // The loop counts down from 1. Ring 0 adds 11.25 + 7.5 = 18.75, ring 1 adds only 11.25,
        // ring 2 or above skips the loop and starts at 0, and negative rings behave like ring 0.
        for (int i = 1; i >= Math.max(ring, 0); i--) {
            offset += angleStep(i) * 0.5D;
        }
        return offset;
    }

    private static AimMath makeRing(int ring) {
        int segments = segments(ring);
        double radius = radius(ring);
        AimMath[] children = new AimMath[segments];
        for (int i = 0; i < segments; i++) {
            // Every sector in a ring shares one radius band and angular width and differs only in
            // its start angle; all sectors are grouped into one BladeGroup.
            children[i] = new AimMath.SectorShape(
                    class_243.field_1353,
                    radius - HALF_WIDTH_PAD,
                    radius + HALF_WIDTH_PAD,
                    angleAt(ring, i),
                    angleThird(ring),
                    MIN_SIZE,
                    MAX_SIZE,
                    0
            );
        }
        return new AimMath.BladeGroup(children);
    }

    static {
    // Runs the loaders for slots 0, 2, 3 and 4 in this order; the first of them also resolves the
    // bootstrap handle into slot 1.
    LABEL = loadLabel();
    COUNT = loadCount();
    INDEX = loadIndex();
    STEPS = loadSteps();
}

private static Object bootstrap(MethodHandles.Lookup lookup, String name, Class type, String raw) {
// By Java precedence this is (classHash * 31 + nameHash) ^ 0x89B6D545, so the key depends on both
// the lookup class name and the requested name; the int arithmetic wraps.
int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x89B6D545;
char[] chars = raw.toCharArray();
for (int i = 0; i < chars.length; i++) {
// Each character advances one linear congruential step, and the compound XOR keeps only the low 16
// bits of key >>> 16.
key = key * 1103515245 + 12345;
chars[i] ^= key >>> 16;
}
// A long is packed from the first four decoded chars at 16 bits each, and an int from the first
// two; shorter input throws ArrayIndexOutOfBoundsException.
if (type == long.class) {
return ((long) chars[0] << 48) | ((long) chars[1] << 32) | ((long) chars[2] << 16) | chars[3];
}
if (type == int.class) {
return (chars[0] << 16) | chars[1];
}
return new String(chars).intern();
}

private static String loadLabel() {
// Slot 0 holds either the decoded label or the LinkageError raised while decoding it; later calls
// return that value or rethrow that error.
Linkage cached = Linkage.cells.get(0);
if (cached == null) {
try {
cached = Linkage.keep(0, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
} catch (LinkageError error) {
cached = Linkage.keep(0, null, error);
}
}
return (String) cached.get();
}

private static MethodHandle bootstrapHandle() {
Linkage cached = Linkage.cells.get(1);
if (cached == null) {
try {
// A reflective failure is converted by failure into a matching LinkageError before it is cached.
cached = Linkage.keep(1, MethodHandles.lookup().findStatic(II1I.class, "bootstrap", bootstrapType()), null);
} catch (ReflectiveOperationException error) {
cached = Linkage.keep(1, null, Linkage.failure(error));
} catch (LinkageError error) {
cached = Linkage.keep(1, null, error);
}
}
return (MethodHandle) cached.get();
}
private static MethodType bootstrapType() {
// This must match bootstrap's parameters exactly, or findStatic throws NoSuchMethodException.
Class<?>[] arguments = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
return MethodType.methodType(Object.class, arguments);
}

private static int loadCount() {
Linkage cached = Linkage.cells.get(2);
if (cached == null) {
try {
// Because int.class is requested, constant unboxes the decoded result, so a non-Integer value ends
// up as a BootstrapMethodError.
cached = Linkage.keep(2, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
} catch (LinkageError error) {
cached = Linkage.keep(2, null, error);
}
}
return (int) cached.get();
}
private static int loadIndex() {
Linkage cached = Linkage.cells.get(3);
if (cached == null) {
try {
cached = Linkage.keep(3, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
} catch (LinkageError error) {
cached = Linkage.keep(3, null, error);
}
}
return (int) cached.get();
}
private static int loadSteps() {
Linkage cached = Linkage.cells.get(4);
if (cached == null) {
try {
cached = Linkage.keep(4, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""), null);
} catch (LinkageError error) {
cached = Linkage.keep(4, null, error);
}
}
return (int) cached.get();
}
private static String loadSettingKey() {
Linkage cached = Linkage.cells.get(5);
if (cached == null) {
try {
cached = Linkage.keep(5, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
} catch (LinkageError error) {
cached = Linkage.keep(5, null, error);
}
}
return (String) cached.get();
}
private static String loadFirstKey() {
Linkage cached = Linkage.cells.get(6);
if (cached == null) {
try {
cached = Linkage.keep(6, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
} catch (LinkageError error) {
cached = Linkage.keep(6, null, error);
}
}
return (String) cached.get();
}
private static String loadSecondKey() {
Linkage cached = Linkage.cells.get(7);
if (cached == null) {
try {
cached = Linkage.keep(7, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
} catch (LinkageError error) {
cached = Linkage.keep(7, null, error);
}
}
return (String) cached.get();
}
private static String loadMoveName() {
Linkage cached = Linkage.cells.get(8);
if (cached == null) {
try {
cached = Linkage.keep(8, Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""), null);
} catch (LinkageError error) {
cached = Linkage.keep(8, null, error);
}
}
return (String) cached.get();
}

@SuppressWarnings({"ClassCanBeRecord", "ClassEscapesDefinedScope", "FieldCanBeLocal"})
private static final class Linkage {
// Nine slots, one per loader index 0 to 8; slot 1 stores the bootstrap handle instead of a
// constant.
static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);

final Object value;

final LinkageError error;

Linkage(Object value, LinkageError error) {
this.value = value;
this.error = error;
}

static Linkage keep(int index, Object value, LinkageError error) {
// compareAndSet keeps whichever Linkage was stored first, so threads racing on one slot all read
// back the same winner.
cells.compareAndSet(index, null, new Linkage(value, error));
return cells.get(index);
}

Object get() {
if (error != null) {
throw error;
}
return value;
}

// Requires the result to be a CallSite whose target type equals args[2]; Errors pass through
// unchanged and other throwables are wrapped in BootstrapMethodError.
static Object site(MethodHandle bootstrap, Object... args) {
try {
Object site = bootstrap.invokeWithArguments(args);
if (!(site instanceof CallSite)) {
throw new ClassCastException();
}
if (!((CallSite) site).getTarget().type().equals(args[2])) {
throw new WrongMethodTypeException();
}
return site;
} catch (Error error) {
throw error;
} catch (Throwable cause) {
throw new BootstrapMethodError(cause);
}
}

static Object constant(MethodHandle bootstrap, Object... args) {
try {
if (bootstrap.type().parameterCount() < 2
|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
throw new BootstrapMethodError();
}
// Sending the result through identity for the requested class converts it via asType, which
// unboxes and type-checks for int, before it is returned as Object.
return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
} catch (Error error) {
throw error;
} catch (Throwable cause) {
throw new BootstrapMethodError(cause);
}
}

// Returns a LinkageError cause as is; otherwise picks the error subtype matching the exception
// type, defaulting to IncompatibleClassChangeError, and chains the exception's cause or, if there
// is none, the exception itself.
static LinkageError failure(ReflectiveOperationException cause) {
if (cause.getCause() instanceof LinkageError) {
return (LinkageError) cause.getCause();
}
LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
if (cause instanceof IllegalAccessException) {
error = new IllegalAccessError(cause.getMessage());
}
if (cause instanceof NoSuchMethodException) {
error = new NoSuchMethodError(cause.getMessage());
}
if (cause instanceof NoSuchFieldException) {
error = new NoSuchFieldError(cause.getMessage());
}
error.initCause(cause.getCause() == null ? cause : cause.getCause());
return error;
}

@SuppressWarnings("unchecked")
static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
throw (T) error;
}
}
}
