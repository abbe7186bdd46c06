/*
 * Builds a boss attack move from three definitions and hands each finished one to the given
 * target. It also resolves this class's text and number constants on first use. do_ drives a
 * chained builder for each definition: the first grows over four stages, while the second and
 * third have one stage each. addLayers adds the per-slot entries and callbacks; the callbacks
 * later run applyPoint against a context's point array. The constant methods share the Linkage
 * cell table, so each value, or the failure that blocked it, is worked out once and reused.
 */
package cyou.rimuru.mrityu.boss.attack.moves;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.class_243;

public final class Il1I {
  /**
   * Set during class initialization from Linkage cell 0; a LinkageError there is an Error, so it
   * escapes the class initializer unchanged and class initialization fails.
   */
  public static final String do_ = stringConstant0();

  /**
   * Read from cell 2, and if_ below from cell 3; each int is unboxed from the Object stored in its
   * cell.
   */
  public static final int do__2 = intConstant1();

  public static final int if_ = intConstant2();

  /**
   * Passed, together with each slot's point index, into every IIl1 that addLayers creates.
   */
  private static final double FACTOR = 2.0;

  /**
   * Passed as the third argument to IIIl.do__5 in applyPoint.
   */
  private static final double SCALE = 1.75;

  private Il1I() {}

  public static void do_(final cyou.rimuru.mrityu.boss.attack.IlIl target) {
    final cyou.rimuru.mrityu.boss.attack.IlII.IIIl layerA =
        cyou.rimuru.mrityu.boss.attack.IlII.do__21(
                cyou.rimuru.mrityu.boss.attack.IlII.IllI.if_, 2, stringConstant6())
            .do__2(stringConstant4(), stringConstant5())
            .do__3(stringConstant3())
            .do__4(26)
            .if_(46)
            .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-24, 0.0F));
    // First stage: one slot at position 0, aimed at point 0, with size 17.
    addLayers(
        layerA,
        new int[] {
          0,
        },
        new int[] {
          0,
        },
        new float[] {
          17.0F,
        });
    // for_ rises with the stage (2 here, then 3 and 4), while do__4 falls from 26 to 24 and if_
    // climbs 46, 54, 62, 69. Each stage repeats the earlier do__5 values and adds one more, so
    // stage n carries n entries with floats taken in order from 0, 1, -0.6 and 1.8.
    layerA
        .for_(2)
        .do__4(25)
        .if_(54)
        .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-24, 0.0F))
        .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-24, 1.0F));
    // Two slots eight apart; their sizes add back to the first stage's total, 8.5 + 8.5 = 17.
    addLayers(
        layerA,
        new int[] {
          0, 8,
        },
        new int[] {
          0, 1,
        },
        new float[] {
          8.5F, 8.5F,
        });
    layerA
        .for_(3)
        .do__4(24)
        .if_(62)
        .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-24, 0.0F))
        .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-24, 1.0F))
        .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-24, -0.6F));
    // Sizes again total 17: 6 + 6 + 5.
    addLayers(
        layerA,
        new int[] {
          0, 8, 16,
        },
        new int[] {
          0, 1, 2,
        },
        new float[] {
          6.0F, 6.0F, 5.0F,
        });
    layerA
        .for_(4)
        .do__4(24)
        .if_(69)
        .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-24, 0.0F))
        .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-24, 1.0F))
        .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-24, -0.6F))
        .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-24, 1.8F));
    // Positions step by 7 rather than 8, and the sizes still total 17: 4.5 + 4.5 + 4 + 4.
    addLayers(
        layerA,
        new int[] {
          0, 7, 14, 21,
        },
        new int[] {
          0, 1, 2, 3,
        },
        new float[] {
          4.5F, 4.5F, 4.0F, 4.0F,
        });
    // The four-stage definition is finished with if__4 taking the values 1 to 4, the same count as
    // the stages built above, before byte_().case_() produces what target.do__6 takes.
    target.do__6(layerA.do__7().if__4(1, 2, 3, 4).byte_().case_());
    // The second and third definitions use IllI.new_ instead of IllI.if_. Apart from their
    // strings, they differ only in the do__21 number (70 vs 72), if_ (30 vs 20), the do__5 float
    // (1.0 vs 0.0) and the slot position (8 vs 0).
    final cyou.rimuru.mrityu.boss.attack.IlII.IIIl layerB =
        cyou.rimuru.mrityu.boss.attack.IlII.do__21(
                cyou.rimuru.mrityu.boss.attack.IlII.IllI.new_, 70, stringConstant10())
            .do__2(stringConstant8(), stringConstant9())
            .do__3(stringConstant7())
            .do__4(10)
            .if_(30)
            .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-6, 1.0F));
    addLayers(
        layerB,
        new int[] {
          8,
        },
        new int[] {
          0,
        },
        new float[] {
          6.0F,
        });
    // Unlike the first definition, this one is finished with for__2() before byte_().case_().
    target.do__6(layerB.for__2().byte_().case_());
    final cyou.rimuru.mrityu.boss.attack.IlII.IIIl layerC =
        cyou.rimuru.mrityu.boss.attack.IlII.do__21(
                cyou.rimuru.mrityu.boss.attack.IlII.IllI.new_, 72, stringConstant14())
            .do__2(stringConstant12(), stringConstant13())
            .do__3(stringConstant11())
            .do__4(10)
            .if_(20)
            .do__5(cyou.rimuru.mrityu.boss.attack.IIII.do__2(-6, 0.0F));
    addLayers(
        layerC,
        new int[] {
          0,
        },
        new int[] {
          0,
        },
        new float[] {
          6.0F,
        });
    target.do__6(layerC.for__2().byte_().case_());
  }

  /**
   * positions, indices and sizes are read in parallel by slot. indices and sizes must be at least
   * as long as positions, or an ArrayIndexOutOfBoundsException stops the build partway. Each slot
   * is added twice, once after for__2() and once after if__2(). So a stage with two slots makes
   * four do__11 calls and four do__14 calls.
   */
  private static void addLayers(
      final cyou.rimuru.mrityu.boss.attack.IlII.IIIl builder,
      final int[] positions,
      final int[] indices,
      final float[] sizes) {
    for (int branch = 0; branch < 2; branch++) {
      if (branch == 0) {
        builder.for__2();
      } else {
        builder.if__2();
      }
      for (int slot = 0; slot < positions.length; slot++) {
        // Copied into a final local so each lambda captures its own slot's index; the loop
        // variable is not effectively final and could not be captured.
        final int pointIndex = indices[slot];
        builder.do__11(
            positions[slot],
            6,
            new cyou.rimuru.mrityu.boss.attack.II1l.IIl1(pointIndex, FACTOR),
            sizes[slot],
            0.0,
            0);
        // The callback runs applyPoint with the captured index whenever the builder invokes it
        // with a context.
        builder.do__14(positions[slot], context -> applyPoint(context, pointIndex));
      }
    }
  }

  private static void applyPoint(
      final cyou.rimuru.mrityu.boss.attack.IlII.II11 context, final int targetIndex) {
    final class_243[] points = context.do__3();
    // Returns silently when the context has no points, too few points, or a null entry. For
    // example, a slot aimed at point 3 does nothing if only three points exist. The indices passed
    // from do_ range from 0 to 3.
    if (points == null || targetIndex >= points.length || points[targetIndex] == null) return;
    cyou.rimuru.mrityu.boss.attack.IIIl.do__5(context.do_(), points[targetIndex], SCALE, 4);
  }

  // Decodes a constant with a keyed linear congruential stream over the encoded characters.
  private static Object tT(
      final MethodHandles.Lookup lookup,
      final String name,
      final Class type,
      final String raw) {
    // Java precedence makes this (classHash * 31 + nameHash) XOR the mask. Both the class name and
    // the member name therefore seed the stream, and changing either changes every value derived
    // from it.
    int key = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x8afd5228;
    final char[] chars = raw.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      // Steps the key once per character with multiplier 1103515245 and increment 12345, wrapping
      // silently on int overflow.
      key = key * 1103515245 + 12345;
      // XORs each character with the key's upper 16 bits; the compound assignment narrows the
      // result back to char.
      chars[index] ^= key >>> 16;
    }
    // A long takes four characters, each filling 16 bits starting from the highest. Fewer than
    // four characters throws ArrayIndexOutOfBoundsException.
    if (type == long.class) {
      return ((long) chars[0] << 48)
          | ((long) chars[1] << 32)
          | ((long) chars[2] << 16)
          | (long) chars[3];
    }
    // An int uses the first two characters as its high and low halves; any other requested type
    // becomes an interned String.
    if (type == int.class) return (chars[0] << 16) | chars[1];
    return new String(chars).intern();
  }

  /**
   * Computes only when cell 0 is empty. A LinkageError, including one rethrown from the cached
   * bootstrap handle, is stored in the cell, so later calls rethrow it instead of retrying.
   */
  private static String stringConstant0() {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                0,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(0, null, constantError);
      }
    }
    return (String) linked.get();
  }

  /**
   * Caches in cell 1 a static method of this class with the type bootstrapType builds, which has
   * the same parameter and return types as tT. Reflective exceptions are converted by
   * Linkage.failure, so a failed lookup always stores a LinkageError.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                1,
                MethodHandles.lookup().findStatic(Il1I.class, "", bootstrapType()),
                null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    // The order must match the arguments Linkage.constant forwards: lookup, name, requested type,
    // raw text. Linkage.constant also checks that the first parameter is a Lookup.
    final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, Class.class, String.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Same pattern as stringConstant0 on cell 2; the cast unboxes the Integer held in the cell.
   */
  private static int intConstant1() {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                2,
                Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(2, null, constantError);
      }
    }
    return (int) linked.get();
  }

  private static int intConstant2() {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                3,
                Linkage.constant(bootstrapHandle(), MethodHandles.lookup(), "", int.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(3, null, constantError);
      }
    }
    return (int) linked.get();
  }

  /**
   * stringConstant3 through stringConstant14 repeat the pattern on cells 4 to 15; each cell number
   * is one above the method's suffix.
   */
  private static String stringConstant3() {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                4,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(4, null, constantError);
      }
    }
    return (String) linked.get();
  }

  private static String stringConstant4() {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                5,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(5, null, constantError);
      }
    }
    return (String) linked.get();
  }

  private static String stringConstant5() {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                6,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(6, null, constantError);
      }
    }
    return (String) linked.get();
  }

  private static String stringConstant6() {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                7,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(7, null, constantError);
      }
    }
    return (String) linked.get();
  }

  private static String stringConstant7() {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                8,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(8, null, constantError);
      }
    }
    return (String) linked.get();
  }

  private static String stringConstant8() {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                9,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(9, null, constantError);
      }
    }
    return (String) linked.get();
  }

  private static String stringConstant9() {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                10,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(10, null, constantError);
      }
    }
    return (String) linked.get();
  }

  private static String stringConstant10() {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                11,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(11, null, constantError);
      }
    }
    return (String) linked.get();
  }

  private static String stringConstant11() {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                12,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(12, null, constantError);
      }
    }
    return (String) linked.get();
  }

  private static String stringConstant12() {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                13,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(13, null, constantError);
      }
    }
    return (String) linked.get();
  }

  private static String stringConstant13() {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                14,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(14, null, constantError);
      }
    }
    return (String) linked.get();
  }

  private static String stringConstant14() {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked =
            Linkage.keep(
                15,
                Linkage.constant(
                    bootstrapHandle(), MethodHandles.lookup(), "", String.class, ""),
                null);
      } catch (LinkageError constantError) {
        linked = Linkage.keep(15, null, constantError);
      }
    }
    return (String) linked.get();
  }

  /**
   * Sixteen cells: one per constant method, plus cell 1 for the bootstrap handle. A filled cell
   * holds either a value or the error that prevented it, and is never cleared.
   */
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);

    final Object value;

    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet fills the cell only while it is empty. When threads race, the first stored
      // Linkage wins, and every caller returns that one rather than necessarily its own.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      // A cached failure is rethrown on every call, as the same error instance each time.
      if (error != null) {
        throw error;
      }
      return value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object result = bootstrap.invokeWithArguments(arguments);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Rejects a handle that cannot take a Lookup first, before calling it with the forwarded
        // arguments; arguments[2] is the requested type.
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // Passing the result through identity of the requested type converts it. A non-Integer for
        // int.class therefore fails with ClassCastException, which the catch below wraps in
        // BootstrapMethodError.
        return MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        // Errors, including the LinkageErrors that callers cache, pass through unchanged; any
        // other throwable is wrapped.
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError that is already the cause is returned as is, with no new wrapper.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      // IncompatibleClassChangeError is the fallback when none of the three specific reflective
      // types below matches.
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
      // The new error's cause points to the underlying cause when there is one, otherwise to the
      // reflective exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
