/*
 * Declares a class_2248 subclass with one boolean property, ENABLED, whose default is false, and
 * returns one precomputed class_265 from both method_9530 and method_9549. The property's name is
 * not a literal: enabledName() gets it from a nested Linkage holder, which caches a MethodHandle
 * to decode in one cell and the resulting String in another. This linking runs while ENABLED is
 * initialised, so a link error there stops the class from initialising.
 */
package cyou.rimuru.mrityu.render;

import com.mojang.serialization.MapCodec;

import java.lang.invoke.MethodHandles;

import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2746;
import net.minecraft.class_2769;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public final class LampBlock extends class_2248 {
  /**
   * method_54094 gets the constructor reference, so the codec builds instances through
   * LampBlock(class_4970.class_2251); method_53969 returns this one shared instance.
   */
  public static final MapCodec<LampBlock> CODEC =
    method_54094(LampBlock::new);
  /**
   * Created once during class initialisation from the name enabledName() yields; the constructor
   * and method_9515 both use this same instance.
   */
  public static final class_2746 ENABLED =
    class_2746.method_11825(enabledName());
  /**
   * Built once from four method_9541 boxes combined by class_259.method_17786, and shared by every
   * state because neither shape method reads its arguments. The fourth box's fifth argument is
   * 21.53, above the 16 the other boxes reach.
   */
  private static final class_265 SHAPE =
    class_259.method_17786(
      class_2248.method_9541(1, 0, 1, 15, 3, 15),
      class_2248.method_9541(3, 3, 3, 13, 4, 13),
      class_2248.method_9541(4, 4, 4, 12, 17, 12),
      class_2248.method_9541(0, 12.47, 0.77,
        16, 21.53, 16));

  /**
   * Passes properties up unchanged, then takes the value from field_10647.method_11664(), sets
   * ENABLED to false on it with method_11657 and hands the result to method_9590.
   */
  public LampBlock(class_4970.class_2251 properties) {
    super(properties);
    // The property starts off.
    this.method_9590(
      (class_2680) ((class_2680) this.field_10647.method_11664())
        .method_11657(ENABLED, (Boolean) false));
  }

  protected MapCodec<? extends class_2248> method_53969() {
    return CODEC;
  }

  protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    // ENABLED is the only property added; the constructor sets a default for exactly this one, so
    // the two must change together.
    builder.method_11667(new class_2769<?>[] { ENABLED });
  }

  protected class_265 method_9530(class_2680 state, class_1922 world,
                                   class_2338 pos, class_3726 context) {
    // The state, world, pos and context are ignored, so ENABLED has no effect on the returned
    // shape.
    return SHAPE;
  }

  protected class_265 method_9549(class_2680 state, class_1922 world,
                                   class_2338 pos, class_3726 context) {
    return SHAPE;
  }

  /** Bootstrap for the hidden constants: unmasks the chars with an LCG keyed by class and name. */
  private static Object decode(java.lang.invoke.MethodHandles.Lookup lookup,
                               String name, Class<?> type, String data) {
    // The seed is the lookup class name's hash times 31 plus the name's hash, so renaming
    // LampBlock changes every unmasked value.
    int salt = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode();
    salt ^= 0x50F840E;
    char[] chars = data.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      // The multiply and add wrap around through int overflow; the char compound assignment keeps
      // only the low 16 bits of salt >>> 16, so each char is xored with bits 16 to 31 of the new
      // seed.
      salt = salt * 1103515245 + 12345;
      chars[i] ^= (salt >>> 16);
    }
    if (type == long.class) {
      // Four chars are packed high to low: chars {1, 2, 3, 4} give 0x0001000200030004.
      return (long) chars[0] << 48 | (long) chars[1] << 32
           | (long) chars[2] << 16 | chars[3];
    }
    if (type == int.class) {
      // Two chars are packed high to low: {1, 2} gives 0x00010002, which is 65538; char operands
      // zero-extend, so no sign bits spread.
      return chars[0] << 16 | chars[1];
    }
    return new String(chars).intern();
  }

  /**
   * Reads cell 0. When it is empty, links it by calling decode through bootstrapHandle() with this
   * class's lookup and stores the result via keep. A LinkageError is stored too, so get() rethrows
   * it on every later call instead of retrying.
   */
  private static String enabledName() {
    LampBlock.Linkage local =
      LampBlock.Linkage.cells.get(0);
    if (local == null) {
      try {
        local = LampBlock.Linkage.keep(
          0,
          LampBlock.Linkage.constant(
            bootstrapHandle(), MethodHandles.lookup(),
            "",
            String.class, (Object)""), (java.lang.LinkageError)null);
      } catch (java.lang.LinkageError expected) {
        local = LampBlock.Linkage.keep(0, null, expected);
      }
    }
    return (String) local.get();
  }

  /**
   * Cell 1 caches the handle to decode. A reflective lookup failure is turned into the matching
   * LinkageError by failure() and cached the same way.
   */
  private static java.lang.invoke.MethodHandle bootstrapHandle() {
    LampBlock.Linkage local =
      LampBlock.Linkage.cells.get(1);
    if (local == null) {
      try {
        local = LampBlock.Linkage.keep(
          1,
          MethodHandles.lookup()
            .findStatic(LampBlock.class, "decode", bootstrapType()), (java.lang.LinkageError)null);
      } catch (java.lang.ReflectiveOperationException linkFailure) {
        local = LampBlock.Linkage.keep(
          1, null, LampBlock.Linkage.failure(linkFailure));
      } catch (java.lang.LinkageError expected) {
        local = LampBlock.Linkage.keep(1, null, expected);
      }
    }
    return (java.lang.invoke.MethodHandle) local.get();
  }

  private static java.lang.invoke.MethodType bootstrapType() {
    // This (Lookup, String, Class, String) returning Object type must match decode's declaration
    // exactly; otherwise findStatic fails and the cached error becomes NoSuchMethodError.
    return java.lang.invoke.MethodType.methodType(
      (Class<?>) Object.class,
      (Class<?>[]) new Class<?>[] {
        java.lang.invoke.MethodHandles.Lookup.class,
        String.class, Class.class, String.class });
  }

  // Lazily linked constants, one cell each; a link failure is kept
  // and thrown again on every later use.
  private static final class Linkage {
    /**
     * Cell 0 holds the ENABLED name and cell 1 the decode handle; the length must cover every
     * index the accessors use.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<LampBlock.Linkage>
      cells = new java.util.concurrent.atomic.AtomicReferenceArray(2);
    final Object value;
    final java.lang.LinkageError error;
    Linkage(Object value, java.lang.LinkageError error) {
      this.value = value;
      this.error = error;
    }
    static LampBlock.Linkage keep(int cell, Object value, java.lang.LinkageError error) {
      // Only the first compareAndSet on an empty cell succeeds. Returning cells.get(cell) instead
      // of the new holder means threads racing on one cell all get the same stored value or error.
      cells.compareAndSet(cell, null, new LampBlock.Linkage(value, error));
      return cells.get(cell);
    }
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }
    /**
     * Invokes the bootstrap and requires a CallSite whose target type equals args[2]. Errors pass
     * through unchanged, and any other Throwable is wrapped in BootstrapMethodError.
     */
    static Object site(java.lang.invoke.MethodHandle bootstrap,
                       Object... args) {
      try {
        Object made = bootstrap.invokeWithArguments(args);
        if (!(made instanceof java.lang.invoke.CallSite)) {
          throw new java.lang.ClassCastException();
        }
        if (!((java.lang.invoke.CallSite) made)
              .getTarget().type().equals(args[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }
        return made;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    static Object constant(java.lang.invoke.MethodHandle bootstrap,
                           Object... args) {
      try {
        java.lang.invoke.MethodType type = bootstrap.type();
        // The bootstrap must take a Lookup as its first parameter.
        if (type.parameterCount() < 2
            || type.parameterType(0)
               != java.lang.invoke.MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The result is converted to the requested constant type.
        java.lang.invoke.MethodHandle decoder =
          java.lang.invoke.MethodHandles.identity((Class) args[2]);
        // Invoking identity((Class) args[2]) casts the Object result to that class. For long.class
        // this unboxes, so a result that is not a Long fails here and is wrapped in
        // BootstrapMethodError.
        return decoder.invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    /**
     * Returns IllegalAccessError, NoSuchMethodError or NoSuchFieldError for the matching exception
     * type, and IncompatibleClassChangeError otherwise. The new error's cause is the inner cause
     * when there is one, else the exception itself.
     */
    static java.lang.LinkageError failure(
        java.lang.ReflectiveOperationException failure) {
      // An inner linkage error is returned as is.
      if (failure.getCause() instanceof java.lang.LinkageError) {
        return (java.lang.LinkageError) failure.getCause();
      }
      java.lang.LinkageError out =
        new java.lang.IncompatibleClassChangeError(failure.getMessage());
      if (failure instanceof java.lang.IllegalAccessException) {
        out = new java.lang.IllegalAccessError(failure.getMessage());
      }
      if (failure instanceof java.lang.NoSuchMethodException) {
        out = new java.lang.NoSuchMethodError(failure.getMessage());
      }
      if (failure instanceof java.lang.NoSuchFieldException) {
        out = new java.lang.NoSuchFieldError(failure.getMessage());
      }
      out.initCause(failure.getCause() == null
        ? failure : failure.getCause());
      return out;
    }
    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown without being declared;
     * the RuntimeException return type is never produced because the method always throws.
     */
    static <T extends Throwable> RuntimeException pass(Throwable t)
        throws T {
      throw (T) t;
    }
  }
}
