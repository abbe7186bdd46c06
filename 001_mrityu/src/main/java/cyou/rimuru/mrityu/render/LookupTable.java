/*
 * Loads named three-dimensional grids of unsigned byte cells from class-path resources and caches
 * them per name, so each name is loaded at most once. get() is the entry point; it calls
 * loadTable, which builds the path from prefix() and suffix(), checks a magic string and version,
 * reads six signed 16-bit header values and then the cell bytes. Callers read cells by flat index
 * with sampleAt and map an index back to offset coordinates with unpackIndex. Each string and
 * limit the loader uses is resolved lazily by a nested Linkage holder that runs decode and caches
 * each result in its own cell.
 */
package cyou.rimuru.mrityu.render;

import cyou.rimuru.mrityu.MrityuDemo;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

// Grid of byte cells read from a resource: a header with the size and
// the origin offsets, then one byte per cell, x fastest, then z, then y.
final class LookupTable {
  /**
   * Named cell values; sampleAt returns 0 to 255, so CELL_MAX equals the largest value a cell can
   * hold.
   */
  static final int CELL_ZERO = 0;
  static final int CELL_ONE = 1;
  static final int CELL_TWO = 2;
  static final int CELL_THREE = 3;
  static final int CELL_FOUR = 4;
  static final int CELL_FIVE = 5;
  static final int CELL_SIX = 6;
  static final int CELL_SEVEN = 7;
  static final int CELL_EIGHT = 8;
  static final int CELL_NINE = 9;
  static final int CELL_TEN = 10;
  static final int CELL_ELEVEN = 11;
  static final int CELL_SIXTEEN = 16;
  static final int CELL_TWENTY = 20;
  static final int CELL_THIRTY_TWO = 32;
  static final int CELL_MAX = 255;
  private static final int MAX_BYTES = 0x200000;
  /**
   * Guarded by get()'s lock. Failed loads are stored as null, and containsKey is then true, so a
   * missing or broken resource is not retried and get keeps returning null for that name.
   */
  private static final Map<String, LookupTable> cache = new HashMap<>();
  final int width, height, depth;
  final int offsetX, offsetY, offsetZ;
  /**
   * Holds width * height * depth bytes, which the size check and readFully in loadTable ensure.
   */
  private final byte[] data;

  private LookupTable(int width, int height, int depth,
                      int offsetX, int offsetY, int offsetZ,
                      byte[] data) {
    this.width = width;
    this.height = height;
    this.depth = depth;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.offsetZ = offsetZ;
    this.data = data;
  }

  /**
   * Callers must handle null. The class lock is held across loadTable, so one slow read blocks
   * every other lookup, even of names already cached.
   */
  static synchronized LookupTable get(String name) {
    if (!cache.containsKey(name)) {
      cache.put(name, loadTable(name));
    }
    return cache.get(name);
  }

  int size() {
    return data.length;
  }

  // Sample one cell straight from the grid, as an unsigned byte.
  int sampleAt(int pointerIndex) {
    // The mask turns a stored byte of -1 into 255. An index outside 0 to size() - 1 throws
    // ArrayIndexOutOfBoundsException.
    return data[pointerIndex] & 0xFF;
  }

  // Turn a flat pointer back into a (leafX, leafY, leafZ) index
  // triple, shifted by the offsets.
  int[] unpackIndex(int pointerIndex) {
    // Inverts index = x + width * (z + depth * y). With width 4, depth 3 and zero offsets, pointer
    // 17 gives x = 17 % 4 = 1, y = 17 / 12 = 1 and z = (17 / 4) % 3 = 1; with offsetX 1, x becomes
    // 0. The pointer is not range-checked.
    int leafX = pointerIndex % width - offsetX;
    int leafY = pointerIndex / (width * depth) - offsetY;
    int leafZ = (pointerIndex / width) % depth - offsetZ;
    return new int[] {leafX, leafY, leafZ};
  }

  private static LookupTable loadTable(String name) {
    // getResourceAsStream resolves the path relative to this class's package unless it starts with
    // a slash.
    String resourcePath =
      prefix() + name + suffix();
    try (java.io.InputStream rawStream =
           LookupTable.class.getResourceAsStream(resourcePath)) {
      // The null return here is cached by get().
      if (rawStream == null) {
        MrityuDemo.LOGGER.warn(missingResourceMessage(), new Object[] {resourcePath});
        return null;
      }
      DataInputStream stream = new DataInputStream(
        new BufferedInputStream(rawStream));
      byte[] magic = new byte[4];
      // A file shorter than four bytes makes readFully throw EOFException, which the IOException
      // handler logs and turns into null.
      stream.readFully(magic);
      int version = stream.readUnsignedByte();
      // The four magic bytes, read as US-ASCII, and version 1 must both match before any size is
      // trusted.
      if (!magicString().equals(new String(magic, StandardCharsets.US_ASCII))
          || version != 1) {
        MrityuDemo.LOGGER.warn(badHeaderMessage(), new Object[] {resourcePath});
        return null;
      }
      // readShort is big-endian and signed, so each value lies in -32768 to 32767; sizes of zero
      // or less are rejected below, while offsets may be negative.
      int width = stream.readShort();
      int height = stream.readShort();
      int depth = stream.readShort();
      int offsetX = stream.readShort();
      int offsetY = stream.readShort();
      int offsetZ = stream.readShort();
      // Computed in long because 32767 cubed, about 3.5e13, would overflow int and could wrap past
      // the limit check.
      long voxelCount = (long)width * height * depth;
      // Bad sizes are rejected before any allocation, so a bad header cannot request an oversized
      // array.
      if (width <= 0 || height <= 0 || depth <= 0
          || voxelCount > maxBytes()) {
        MrityuDemo.LOGGER.warn(
          badSizeMessage(),
          new Object[] {resourcePath, width, height, depth});
        return null;
      }
      // The cells follow the header as raw bytes.
      byte[] grid = new byte[(int)voxelCount];
      // A cell section shorter than the header promises throws EOFException and ends in the same
      // logged null.
      stream.readFully(grid);
      return new LookupTable(width, height, depth, offsetX, offsetY, offsetZ, grid);
    } catch (IOException ex) {
      MrityuDemo.LOGGER.warn(
        readFailureMessage(), new Object[] {resourcePath, ex});
      return null;
    }
  }

  /** Bootstrap for the hidden constants: unmasks the chars with an LCG keyed by class and name. */
  private static Object decode(java.lang.invoke.MethodHandles.Lookup lookup,
                               String name, Class<?> type, String data) {
    int salt = lookup.lookupClass().getName().hashCode() * 31 + name.hashCode();
    // Same seed scheme as LampBlock's copy but with a different xor constant; the seed still uses
    // the lookup class name, so renaming LookupTable changes every result.
    salt ^= 0x26395B9E;
    char[] chars = data.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      // This step wraps around through int overflow, and each char is xored with the low 16 bits
      // of salt >>> 16.
      salt = salt * 1103515245 + 12345;
      chars[i] ^= (salt >>> 16);
    }
    if (type == long.class) {
      // Four chars are packed high to low, the first char ending up in the top 16 bits.
      return (long) chars[0] << 48 | (long) chars[1] << 32
           | (long) chars[2] << 16 | chars[3];
    }
    if (type == int.class) {
      // Two chars are packed high to low; char operands zero-extend, so no sign bits spread.
      return chars[0] << 16 | chars[1];
    }
    return new String(chars).intern();
  }

  /**
   * Cell 0. When the cell is empty, runs decode through bootstrapHandle() and stores either the
   * value or the LinkageError, which get() rethrows on each later call.
   */
  private static String suffix() {
    LookupTable.Linkage local =
      LookupTable.Linkage.cells.get(0);
    if (local == null) {
      try {
        local = LookupTable.Linkage.keep(
          0,
          LookupTable.Linkage.constant(
            bootstrapHandle(), MethodHandles.lookup(),
            "",
            String.class, (Object)""), (java.lang.LinkageError)null);
      } catch (java.lang.LinkageError expected) {
        local = LookupTable.Linkage.keep(0, null, expected);
      }
    }
    return (String) local.get();
  }

  /**
   * Cell 1 holds the decode handle that every other accessor here needs, so a failure cached here
   * makes each of them fail as well.
   */
  private static java.lang.invoke.MethodHandle bootstrapHandle() {
    LookupTable.Linkage local =
      LookupTable.Linkage.cells.get(1);
    if (local == null) {
      try {
        local = LookupTable.Linkage.keep(
          1,
          MethodHandles.lookup()
            .findStatic(LookupTable.class, "decode", bootstrapType()), (java.lang.LinkageError)null);
      } catch (java.lang.ReflectiveOperationException linkFailure) {
        local = LookupTable.Linkage.keep(
          1, null, LookupTable.Linkage.failure(linkFailure));
      } catch (java.lang.LinkageError expected) {
        local = LookupTable.Linkage.keep(1, null, expected);
      }
    }
    return (java.lang.invoke.MethodHandle) local.get();
  }

  private static java.lang.invoke.MethodType bootstrapType() {
    // Must match decode's declaration exactly, or findStatic fails and the cached error becomes
    // NoSuchMethodError.
    return java.lang.invoke.MethodType.methodType(
      (Class<?>) Object.class,
      (Class<?>[]) new Class<?>[] {
        java.lang.invoke.MethodHandles.Lookup.class,
        String.class, Class.class, String.class });
  }

  /**
   * Cell 2; loadTable puts this before the name.
   */
  private static String prefix() {
    LookupTable.Linkage local =
      LookupTable.Linkage.cells.get(2);
    if (local == null) {
      try {
        local = LookupTable.Linkage.keep(
          2,
          LookupTable.Linkage.constant(
            bootstrapHandle(), MethodHandles.lookup(),
            "",
            String.class, (Object)""), (java.lang.LinkageError)null);
      } catch (java.lang.LinkageError expected) {
        local = LookupTable.Linkage.keep(2, null, expected);
      }
    }
    return (String) local.get();
  }

  /**
   * Cell 3; logged with the resource path when the stream is null.
   */
  private static String missingResourceMessage() {
    LookupTable.Linkage local =
      LookupTable.Linkage.cells.get(3);
    if (local == null) {
      try {
        local = LookupTable.Linkage.keep(
          3,
          LookupTable.Linkage.constant(
            bootstrapHandle(), MethodHandles.lookup(),
            "",
            String.class, (Object)""), (java.lang.LinkageError)null);
      } catch (java.lang.LinkageError expected) {
        local = LookupTable.Linkage.keep(3, null, expected);
      }
    }
    return (String) local.get();
  }

  /**
   * Cell 4; compared with the four header bytes decoded as US-ASCII.
   */
  private static String magicString() {
    LookupTable.Linkage local =
      LookupTable.Linkage.cells.get(4);
    if (local == null) {
      try {
        local = LookupTable.Linkage.keep(
          4,
          LookupTable.Linkage.constant(
            bootstrapHandle(), MethodHandles.lookup(),
            "",
            String.class, (Object)""), (java.lang.LinkageError)null);
      } catch (java.lang.LinkageError expected) {
        local = LookupTable.Linkage.keep(4, null, expected);
      }
    }
    return (String) local.get();
  }

  /**
   * Cell 5; logged with the path when the magic string or the version does not match.
   */
  private static String badHeaderMessage() {
    LookupTable.Linkage local =
      LookupTable.Linkage.cells.get(5);
    if (local == null) {
      try {
        local = LookupTable.Linkage.keep(
          5,
          LookupTable.Linkage.constant(
            bootstrapHandle(), MethodHandles.lookup(),
            "",
            String.class, (Object)""), (java.lang.LinkageError)null);
      } catch (java.lang.LinkageError expected) {
        local = LookupTable.Linkage.keep(5, null, expected);
      }
    }
    return (String) local.get();
  }

  /**
   * Cell 6 is the only long constant: constant() unboxes it through identity(long.class), and
   * loadTable compares the cell count against it.
   */
  private static long maxBytes() {
    LookupTable.Linkage local =
      LookupTable.Linkage.cells.get(6);
    if (local == null) {
      try {
        local = LookupTable.Linkage.keep(
          6,
          LookupTable.Linkage.constant(
            bootstrapHandle(), MethodHandles.lookup(),
            "",
            long.class, (Object)""), (java.lang.LinkageError)null);
      } catch (java.lang.LinkageError expected) {
        local = LookupTable.Linkage.keep(6, null, expected);
      }
    }
    return (long) local.get();
  }

  /**
   * Cell 7; logged with the path and the three sizes read from the header.
   */
  private static String badSizeMessage() {
    LookupTable.Linkage local =
      LookupTable.Linkage.cells.get(7);
    if (local == null) {
      try {
        local = LookupTable.Linkage.keep(
          7,
          LookupTable.Linkage.constant(
            bootstrapHandle(), MethodHandles.lookup(),
            "",
            String.class, (Object)""), (java.lang.LinkageError)null);
      } catch (java.lang.LinkageError expected) {
        local = LookupTable.Linkage.keep(7, null, expected);
      }
    }
    return (String) local.get();
  }

  /**
   * Cell 8; logged with the path and the IOException.
   */
  private static String readFailureMessage() {
    LookupTable.Linkage local =
      LookupTable.Linkage.cells.get(8);
    if (local == null) {
      try {
        local = LookupTable.Linkage.keep(
          8,
          LookupTable.Linkage.constant(
            bootstrapHandle(), MethodHandles.lookup(),
            "",
            String.class, (Object)""), (java.lang.LinkageError)null);
      } catch (java.lang.LinkageError expected) {
        local = LookupTable.Linkage.keep(8, null, expected);
      }
    }
    return (String) local.get();
  }

  // Lazily linked constants, one cell each; a link failure is kept
  // and thrown again on every later use.
  private static final class Linkage {
    /**
     * The accessors use indexes 0 through 8; a new accessor needs a new index and a larger length,
     * or the cell access throws IndexOutOfBoundsException.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<LookupTable.Linkage>
      cells = new java.util.concurrent.atomic.AtomicReferenceArray(9);
    final Object value;
    final java.lang.LinkageError error;
    Linkage(Object value, java.lang.LinkageError error) {
      this.value = value;
      this.error = error;
    }
    static LookupTable.Linkage keep(int cell, Object value, java.lang.LinkageError error) {
      // Only the first compareAndSet on an empty cell succeeds, and returning the stored holder
      // means threads racing on one cell all share its value or error.
      cells.compareAndSet(cell, null, new LookupTable.Linkage(value, error));
      return cells.get(cell);
    }
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }
    /**
     * Requires the bootstrap's result to be a CallSite whose target type equals args[2]; Errors
     * pass through and other Throwables are wrapped in BootstrapMethodError.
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
        // The identity handle casts the result to args[2]; for long.class it unboxes, so any other
        // result fails and is wrapped in BootstrapMethodError.
        return decoder.invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }
    /**
     * Maps IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
     * Error and any other type to IncompatibleClassChangeError, with the inner cause, else the
     * exception itself, as the cause.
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
    static <T extends Throwable> RuntimeException pass(Throwable t)
        throws T {
      // The erased cast lets a checked Throwable escape undeclared; the method always throws, so
      // its RuntimeException return is never produced.
      throw (T) t;
    }
  }
}
