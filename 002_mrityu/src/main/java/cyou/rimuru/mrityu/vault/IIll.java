/*
 * Computes and checks a 32-byte keyed tag over a 64-bit counter and a byte prefix, using an
 * HMAC-style wrap (0x36 and 0x5C pads) around an in-class hash built on the SHA-256 block layout.
 * verify recomputes the tag with hmacSha256 and compares it against the last 32 bytes of the
 * record; hmacSha256 builds the key and both padded buffers and calls sha256 twice. Every numeric
 * input (key words, initial hash state, round table, length multiplier) comes from an accessor
 * that decodes it once through hJ and stores the value, or the LinkageError, in a shared atomic
 * cell array in Linkage. The decoding seed comes from this class's fully qualified name and each
 * constant's name, so renaming or moving the class, or editing a name literal, changes every
 * decoded value.
 */
package cyou.rimuru.mrityu.vault;

import java.lang.invoke.MethodHandles;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Holds only static members, and its initializer decodes base and the 64-entry round table; a
 * LinkageError raised while decoding is an Error, so it escapes class initialization unwrapped and
 * leaves the class unusable.
 */
final class IIll {

    private IIll() { }

    /**
     * Accepts data only when it is exactly prefixLength payload bytes followed by a 32-byte tag,
     * and that tag equals hmacSha256(counter, data, prefixLength). Any mismatch, wrong length,
     * null array or false IIIl.for_() yields false, and no exception is thrown for these cases.
     */
    static boolean verify(final long counter, final byte[] data,
                          final int prefixLength) {
        // With prefixLength 16 the record must be exactly 48 bytes; 47 or 49 bytes are rejected
        // here without hashing anything.
        if (data == null || data.length != prefixLength + 32) {
            return false;
        }
        // Checked before hashing, so a false IIIl.for_() rejects every record, and verify never
        // uses the zeroed array that hmacSha256 returns in that state.
        if (!IIIl.for_()) {
            return false;
        }
        // Only the first prefixLength bytes of data go into the tag; the trailing 32 bytes are
        // what get compared.
        final byte[] expected = hmacSha256(counter, data, prefixLength);
        // ORs the XOR of every byte pair into diff, so all 32 positions are visited whatever the
        // position of the first mismatch, and diff stays 0 only if every byte matches.
        int diff = 0;
        for (int i = 0; i < 32; i++) {
            diff |= expected[i] ^ data[prefixLength + i];
        }
        return diff == 0;
    }

    /**
     * Tags the first payloadLength bytes of payload together with counter: the inner hash covers
     * ipad, the 8 counter bytes and the payload, and the outer hash covers opad followed by the
     * 32-byte inner digest. Always returns a new 32-byte array. payload may be longer than
     * payloadLength; extra bytes are ignored.
     */
    static byte[] hmacSha256(final long counter, final byte[] payload,
                             final int payloadLength) {
        // Returns a fresh 32-byte array of zeros instead of a tag when IIIl.for_() is false, so
        // callers that skip verify must check that condition themselves.
        if (!IIIl.for_()) {
            return new byte[32];
        }
        // The 32-byte key is four longs written big-endian: bytes 0 to 7 come from longConstant68,
        // 8 to 15 from longConstant67, 16 to 23 from longConstant66 and 24 to 31 from
        // longConstant65; changing this order changes every tag.
        final byte[] key = ByteBuffer.allocate(32)
            .putLong(longConstant68())
            .putLong(longConstant67())
            .putLong(longConstant66())
            .putLong(longConstant65())
            .array();
        // Inner buffer layout: 64 pad bytes, then the counter at offsets 64 to 71, then the
        // payload from offset 72; with payloadLength 10 the buffer is 82 bytes.
        final byte[] block = new byte[64 + 8 + payloadLength];
        // Outer buffer: 64 pad bytes followed by the 32-byte inner digest, 96 bytes in total.
        final byte[] oPadded = new byte[64 + 32];
        for (int i = 0; i < 64; i++) {
            // The key is only 32 bytes, so positions 32 to 63 use 0 and their pad bytes are plain
            // 0x36 and 0x5C.
            final byte k = i < key.length ? key[i] : 0;
            block[i] = (byte) (k ^ 0x36);
            oPadded[i] = (byte) (k ^ 0x5C);
        }
        // Writes the counter big-endian into the 8 bytes just after the inner pad; the view covers
        // exactly those 8 bytes, so the payload region is untouched.
        ByteBuffer.wrap(block, 64, 8).putLong(counter);
        // payload must hold at least payloadLength bytes, or System.arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(payload, 0, block, 72, payloadLength);
        // The inner digest is copied behind the outer pad, and that 96-byte buffer is hashed again
        // to give the tag.
        final byte[] inner = sha256(block);
        System.arraycopy(inner, 0, oPadded, 64, 32);
        return sha256(oPadded);
    }

    /**
     * Pads message to whole 64-byte blocks and runs 64 rounds per block with the SHA-256 rotation
     * amounts, starting from the eight words of intConstant69 to intConstant76 and using
     * ROUND_CONSTANTS. Returns the eight state words big-endian as 32 bytes. message itself is
     * never modified, because padding happens on a copy.
     */
    private static byte[] sha256(final byte[] message) {
        // The initial state is rebuilt on each call, so hashing one message never affects the
        // next.
        final int[] h = {
            intConstant69(), intConstant70(),
            intConstant71(), intConstant72(),
            intConstant73(), intConstant74(),
            intConstant75(), intConstant76(),
        };
        // Rounds message length plus 9 (one marker byte and 8 length bytes) up to a multiple of
        // 64: a 55-byte message gives 64 bytes, a 56-byte message gives 128, and the 96-byte outer
        // buffer gives 128.
        final int total = ((message.length + 9 + 63) / 64) * 64;
        // Arrays.copyOf fills the tail with zeros, which become the zero padding between the
        // marker and the length field.
        final byte[] padded = Arrays.copyOf(message, total);
        // total is at least message.length + 9, so this index is always inside padded and never in
        // the length field.
        padded[message.length] = (byte) 0x80;
        // The last 8 bytes hold message.length multiplied by longConstant77(), written big-endian;
        // the multiplication is done in long arithmetic because of the cast.
        ByteBuffer.wrap(padded, total - 8, 8)
            .putLong(((long) message.length) * longConstant77());
        // One schedule array serves all blocks; each block overwrites all 64 entries before
        // reading any.
        final int[] w = new int[64];
        // The buffer's position advances 64 bytes per block as the first 16 words are read, which
        // keeps the reads in step with the block counter; the counter itself is never used as an
        // index.
        final ByteBuffer buf = ByteBuffer.wrap(padded);
        for (int block = 0; block < total; block += 64) {
            // The first 16 schedule words are the block's bytes read as big-endian ints.
            for (int t = 0; t < 16; t++) {
                w[t] = buf.getInt();
            }
            // Each later word mixes four earlier ones with two rotate-and-shift functions; s0 uses
            // rotations 7 and 18 with a shift of 3, and s1 uses 17 and 19 with a shift of 10.
            for (int t = 16; t < 64; t++) {
                final int s0 = Integer.rotateRight(w[t - 15], 7)
                    ^ Integer.rotateRight(w[t - 15], 18)
                    ^ (w[t - 15] >>> 3);
                final int s1 = Integer.rotateRight(w[t - 2], 17)
                    ^ Integer.rotateRight(w[t - 2], 19)
                    ^ (w[t - 2] >>> 10);
                // Java int addition wraps modulo 2^32, which is the arithmetic this step relies
                // on; no masking is needed.
                w[t] = w[t - 16] + s0 + w[t - 7] + s1;
            }
            // Working copies of the state; h is updated only after all 64 rounds, by adding these
            // back.
            int a = h[0];
            int b = h[1];
            int c = h[2];
            int d = h[3];
            int e = h[4];
            int f = h[5];
            int g = h[6];
            int hh = h[7];
            // t1 combines hh, a rotation mix of e, a bitwise choice between f and g driven by e,
            // the round's table entry and the schedule word; t2 combines a rotation mix of a with
            // the majority of a, b and c.
            for (int t = 0; t < 64; t++) {
                final int t1 = hh + (Integer.rotateRight(e, 6)
                    ^ Integer.rotateRight(e, 11)
                    ^ Integer.rotateRight(e, 25))
                    + ((e & f) ^ (~e & g)) + ROUND_CONSTANTS[t] + w[t];
                final int t2 = (Integer.rotateRight(a, 2)
                    ^ Integer.rotateRight(a, 13)
                    ^ Integer.rotateRight(a, 22))
                    + ((a & b) ^ (a & c) ^ (b & c));
                // Shifts the eight registers down by one; only e and a take new values, so the
                // assignment order must read each old value before it is overwritten.
                hh = g;
                g = f;
                f = e;
                e = d + t1;
                d = c;
                c = b;
                b = a;
                a = t1 + t2;
            }
            // Adds the block result into the running state, so each block depends on every block
            // before it.
            h[0] += a;
            h[1] += b;
            h[2] += c;
            h[3] += d;
            h[4] += e;
            h[5] += f;
            h[6] += g;
            h[7] += hh;
        }
        // Emits h[0] to h[7] as big-endian ints, giving exactly 32 bytes.
        final ByteBuffer out = ByteBuffer.allocate(32);
        for (final int v : h) {
            out.putInt(v);
        }
        return out.array();
    }

    /**
     * Decoded during class initialization, before ROUND_CONSTANTS, because static initializers run
     * in textual order.
     */
    static final int base = intConstant0();

    /**
     * 64 entries, one per round; round t reads index t, which comes from intConstant(t + 1).
     */
    private static final int[] ROUND_CONSTANTS;

    static {
        // Fills the table in round order; entry 0 is intConstant1 and entry 63 is intConstant64,
        // so reordering these calls changes every digest.
        ROUND_CONSTANTS = new int[] {
            intConstant1(), intConstant2(), intConstant3(), intConstant4(),
            intConstant5(), intConstant6(), intConstant7(), intConstant8(),
            intConstant9(), intConstant10(), intConstant11(), intConstant12(),
            intConstant13(), intConstant14(), intConstant15(), intConstant16(),
            intConstant17(), intConstant18(), intConstant19(), intConstant20(),
            intConstant21(), intConstant22(), intConstant23(), intConstant24(),
            intConstant25(), intConstant26(), intConstant27(), intConstant28(),
            intConstant29(), intConstant30(), intConstant31(), intConstant32(),
            intConstant33(), intConstant34(), intConstant35(), intConstant36(),
            intConstant37(), intConstant38(), intConstant39(), intConstant40(),
            intConstant41(), intConstant42(), intConstant43(), intConstant44(),
            intConstant45(), intConstant46(), intConstant47(), intConstant48(),
            intConstant49(), intConstant50(), intConstant51(), intConstant52(),
            intConstant53(), intConstant54(), intConstant55(), intConstant56(),
            intConstant57(), intConstant58(), intConstant59(), intConstant60(),
            intConstant61(), intConstant62(), intConstant63(), intConstant64(),
        };
    }

    // Lazily resolved constants and their linkage failures, one cell per constant.
    private static final class Linkage {
        /**
         * Linkage.sites is a constant variable, so it reads as 79 here even though it is declared
         * on the next line, and the array gets 79 empty cells.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<Linkage> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(Linkage.sites);
        /**
         * Cell map: 0 for intConstant0, 1 for the bootstrap handle, 2 to 65 for intConstant1 to
         * intConstant64, 66 to 69 for longConstant65 to longConstant68, 70 to 77 for intConstant69
         * to intConstant76, and 78 for longConstant77.
         */
        static final int sites = 79;
        /**
         * Every cell is created either with a value and a null error, or with a null value and the
         * error that get rethrows.
         */
        final Object value;
        final LinkageError error;

        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a result for a cell and returns whichever Linkage is stored there. If two
         * threads decode the same constant at once, both return the first one stored, so all
         * callers see one value or one error.
         */
        static Linkage keep(final int index, final Object value,
                            final LinkageError error) {
            // compareAndSet only replaces null, so a stored result, including a failure, is never
            // overwritten and later calls repeat it.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the same stored LinkageError instance on every call, so a constant that failed
         * once keeps failing without another decode attempt.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final java.lang.invoke.MethodHandle bootstrap,
            final Object... parts) {
            try {
                final Object created = bootstrap.invokeWithArguments(parts);
                if (!(created instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) created).getTarget().type().equals(parts[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return created;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs the bootstrap handle with parts (lookup, name, target class, encoded text) and
         * returns the result as an Object after converting it through an identity handle for the
         * target class. Errors propagate unchanged, and any other Throwable becomes a
         * BootstrapMethodError; both are LinkageErrors that the accessors catch and store.
         */
        static Object constant(final java.lang.invoke.MethodHandle bootstrap,
            final Object... parts) {
            try {
                // Refuses handles that cannot take a Lookup first and at least one more argument,
                // before calling anything.
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // parts[2] must be a Class; the accessors pass int.class or long.class here.
                final Class<?> owner = (Class<?>) parts[2];
                final Object value = bootstrap.invokeWithArguments(parts);
                // Sends the value through an identity handle for owner, so a result that cannot
                // convert to that type fails inside this try and is reported as a
                // BootstrapMethodError.
                return MethodHandles.identity(owner).invoke(value);
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A LinkageError cause is returned
         * as it is; otherwise the error type follows the exception type: IllegalAccessException
         * gives IllegalAccessError, NoSuchMethodException gives NoSuchMethodError,
         * NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError, all keeping the original message.
         */
        static LinkageError failure(final ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError linkage) {
                return linkage;
            }
            // The three instanceof tests cover unrelated exception types, so at most one replaces
            // this default.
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
            // The new error's cause is the wrapped exception's own cause when it has one,
            // otherwise the exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(
            final Throwable cause) throws T {
            throw (T) cause;
        }
    }

    /**
     * Resolves the static method hJ of this class with the type from bootstrapType, and caches the
     * handle or the failure in cell 1. Every accessor calls this first, so a failed lookup makes
     * every constant accessor fail with the same stored error.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The name characters spell hJ, the decoder below; renaming hJ, or changing its
                // parameter or return types, makes this lookup fail with NoSuchMethodException.
                linked = Linkage.keep(1,
                    java.lang.invoke.MethodHandles.lookup().findStatic(
                        IIll.class,
                        new String(new char[] {'h','J'}),
                        bootstrapType()),
                    null);
            } catch (final ReflectiveOperationException initializationFailure) {
                // A reflective failure is converted once and stored, so later calls rethrow the
                // same LinkageError rather than running the lookup again.
                final LinkageError stableFailure = Linkage.failure(initializationFailure);
                linked = Linkage.keep(1, null, stableFailure);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1, null, initializationFailure);
            }
        }
        // Rethrows the stored error for a failed lookup; otherwise returns the cached handle.
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * Builds (Lookup, String, Class, String) returning Object, matching hJ exactly, which
     * findStatic requires.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        final Class<?>[] parameters = new Class<?>[] {
            java.lang.invoke.MethodHandles.Lookup.class,
            String.class,
            Class.class,
            String.class,
        };
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    // Decodes a constant keyed by the calling class name and the constant's name.
    private static Object hJ(final java.lang.invoke.MethodHandles.Lookup caller,
        final String name, final Class<?> type, final String encoded) {
        // + binds tighter than ^, so the seed is (class-name hash * 31 + name hash) XOR the mask;
        // the caller is always this class through MethodHandles.lookup(), so the fully qualified
        // class name affects every value.
        int state = caller.lookupClass().getName().hashCode() * 31
            + name.hashCode() ^ 0xDB6B3E89;
        // Works on a copy of the characters; the encoded string itself stays unchanged.
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            // Steps a linear congruential generator with wrapping int arithmetic: if state were 1,
            // it becomes 1103527590, and its top 16 bits, 16838, are XORed into that character.
            state = state * 1103515245 + 12345;
            // XOR with the same sequence is its own inverse, so the same routine both encodes and
            // decodes a constant for a given class name and constant name.
            chars[index] ^= (char) (state >>> 16);
        }
        // Joins four decoded 16-bit chars into a long, most significant first; chars are unsigned,
        // so no sign bits spread, and the text must have at least four chars.
        if (type == long.class) {
            return (long) chars[0] << 48 | (long) chars[1] << 32
                | (long) chars[2] << 16 | chars[3];
        }
        // Joins two chars into an int, high half first; fewer than two chars throw an index
        // exception, which constant reports as a BootstrapMethodError.
        if (type == int.class) {
            return chars[0] << 16 | chars[1];
        }
        // Any other target type gets the decoded text as an interned String.
        return new String(chars).intern();
    }

    /**
     * Decodes the int stored in base and caches it in cell 0, apart from the 1 + N scheme that the
     * other int accessors use, because cell 1 holds the bootstrap handle. The first call decodes
     * and stores the value; later calls only read the cell.
     */
    private static int intConstant0() {
        Linkage linked = Linkage.cells.get(0);
        // A null cell means nothing has been stored yet; racing threads may both decode, and keep
        // makes them agree on one result.
        if (linked == null) {
            try {
                // A failed bootstrap lookup throws its stored LinkageError here, and the catch
                // below then stores it in this cell as well.
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                // The name literal and the encoded text together determine the value; editing
                // either one changes what hJ produces.
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'u','D','l'}),
                    int.class,
                    new String(new char[] {'\u5498','\ud40d'}));
                linked = Linkage.keep(0, value, null);
            } catch (final LinkageError initializationFailure) {
                // BootstrapMethodError is a LinkageError, so decoding failures from constant are
                // stored too, and every later call rethrows them.
                linked = Linkage.keep(0, null, initializationFailure);
            }
        }
        // Unboxes the stored Integer, or throws the stored error.
        return (int) linked.get();
    }

    /**
     * Round-table entry 0, used in round 0 of every block; cached in cell 2.
     */
    private static int intConstant1() {
        Linkage linked = Linkage.cells.get(1+1);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'s','E'}),
                    int.class,
                    new String(new char[] {'\u1544','\ubd72'}));
                linked = Linkage.keep(1+1, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+1, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 1, cached in cell 3; it goes through the same bootstrap handle and failure
     * caching as every other accessor.
     */
    private static int intConstant2() {
        Linkage linked = Linkage.cells.get(1+2);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'p','p','U','y'}),
                    int.class,
                    new String(new char[] {'\u3b53','\ua1fb'}));
                linked = Linkage.keep(1+2, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+2, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 2, in cell 4; used only in round 2 of each block.
     */
    private static int intConstant3() {
        Linkage linked = Linkage.cells.get(1+3);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'l','F','p'}),
                    int.class,
                    new String(new char[] {'\u2ea0','\u8391'}));
                linked = Linkage.keep(1+3, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+3, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 3, stored in cell 5 after the first successful decode.
     */
    private static int intConstant4() {
        Linkage linked = Linkage.cells.get(1+4);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'T','u','E','M'}),
                    int.class,
                    new String(new char[] {'\u224e','\u3f64'}));
                linked = Linkage.keep(1+4, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+4, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Supplies round-table entry 4 from cell 6.
     */
    private static int intConstant5() {
        Linkage linked = Linkage.cells.get(1+5);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'y','P','l'}),
                    int.class,
                    new String(new char[] {'\u78a5','\u79d9'}));
                linked = Linkage.keep(1+5, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+5, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 5, kept in cell 7; a decoding failure here also stops class
     * initialization, because the static block calls it.
     */
    private static int intConstant6() {
        Linkage linked = Linkage.cells.get(1+6);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'X','b','Y','E'}),
                    int.class,
                    new String(new char[] {'\uc371','\u763b'}));
                linked = Linkage.keep(1+6, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+6, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 6, cell 8.
     */
    private static int intConstant7() {
        Linkage linked = Linkage.cells.get(1+7);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'Q','u','t','d'}),
                    int.class,
                    new String(new char[] {'\uac00','\u35b8'}));
                linked = Linkage.keep(1+7, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+7, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 7, cached in cell 9.
     */
    private static int intConstant8() {
        Linkage linked = Linkage.cells.get(1+8);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'I','Z','t'}),
                    int.class,
                    new String(new char[] {'\ud52a','\u1b19'}));
                linked = Linkage.keep(1+8, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+8, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 8, in cell 10; its seed uses its own three-character name.
     */
    private static int intConstant9() {
        Linkage linked = Linkage.cells.get(1+9);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'z','a','k'}),
                    int.class,
                    new String(new char[] {'\u50b3','\u9a92'}));
                linked = Linkage.keep(1+9, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+9, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 9, cell 11.
     */
    private static int intConstant10() {
        Linkage linked = Linkage.cells.get(1+10);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'h','n','H'}),
                    int.class,
                    new String(new char[] {'\uba79','\u91e3'}));
                linked = Linkage.keep(1+10, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+10, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 10, cached in cell 12.
     */
    private static int intConstant11() {
        Linkage linked = Linkage.cells.get(1+11);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'N','b','P'}),
                    int.class,
                    new String(new char[] {'\u28e9','\u422b'}));
                linked = Linkage.keep(1+11, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+11, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 11, held in cell 13.
     */
    private static int intConstant12() {
        Linkage linked = Linkage.cells.get(1+12);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'T','H','l'}),
                    int.class,
                    new String(new char[] {'\ud227','\uf9b2'}));
                linked = Linkage.keep(1+12, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+12, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 12, from cell 14.
     */
    private static int intConstant13() {
        Linkage linked = Linkage.cells.get(1+13);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'I','D'}),
                    int.class,
                    new String(new char[] {'\u9b20','\u487d'}));
                linked = Linkage.keep(1+13, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+13, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 13, stored in cell 15.
     */
    private static int intConstant14() {
        Linkage linked = Linkage.cells.get(1+14);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'C','K','F','L'}),
                    int.class,
                    new String(new char[] {'\u794d','\ua85a'}));
                linked = Linkage.keep(1+14, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+14, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 14, cell 16; used in round 14, the last round that reads a schedule word
     * taken straight from the message block.
     */
    private static int intConstant15() {
        Linkage linked = Linkage.cells.get(1+15);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'A','o'}),
                    int.class,
                    new String(new char[] {'\u3f24','\u9548'}));
                linked = Linkage.keep(1+15, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+15, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 15, in cell 17; round 15 still reads a schedule word loaded directly from
     * the block.
     */
    private static int intConstant16() {
        Linkage linked = Linkage.cells.get(1+16);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'A','L','o'}),
                    int.class,
                    new String(new char[] {'\u8b04','\u1123'}));
                linked = Linkage.keep(1+16, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+16, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 16, cell 18; from round 16 onward the schedule words are derived ones.
     */
    private static int intConstant17() {
        Linkage linked = Linkage.cells.get(1+17);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'s','R','k'}),
                    int.class,
                    new String(new char[] {'\u2f8e','\u2b91'}));
                linked = Linkage.keep(1+17, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+17, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 17, cached in cell 19.
     */
    private static int intConstant18() {
        Linkage linked = Linkage.cells.get(1+18);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'L','z'}),
                    int.class,
                    new String(new char[] {'\u2d07','\u0c32'}));
                linked = Linkage.keep(1+18, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+18, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 18, kept in cell 20.
     */
    private static int intConstant19() {
        Linkage linked = Linkage.cells.get(1+19);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'T','I'}),
                    int.class,
                    new String(new char[] {'\u7379','\ua138'}));
                linked = Linkage.keep(1+19, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+19, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 19, cell 21.
     */
    private static int intConstant20() {
        Linkage linked = Linkage.cells.get(1+20);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'H','O','n'}),
                    int.class,
                    new String(new char[] {'\u9fd9','\uac30'}));
                linked = Linkage.keep(1+20, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+20, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 20, stored in cell 22.
     */
    private static int intConstant21() {
        Linkage linked = Linkage.cells.get(1+21);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'c','c','z','M'}),
                    int.class,
                    new String(new char[] {'\ue39c','\u0397'}));
                linked = Linkage.keep(1+21, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+21, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 21, from cell 23.
     */
    private static int intConstant22() {
        Linkage linked = Linkage.cells.get(1+22);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'m','j','M','O'}),
                    int.class,
                    new String(new char[] {'\u6867','\ufe92'}));
                linked = Linkage.keep(1+22, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+22, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 22, cached in cell 24.
     */
    private static int intConstant23() {
        Linkage linked = Linkage.cells.get(1+23);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'e','D','T','X'}),
                    int.class,
                    new String(new char[] {'\u04ff','\ub9f9'}));
                linked = Linkage.keep(1+23, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+23, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 23, cell 25.
     */
    private static int intConstant24() {
        Linkage linked = Linkage.cells.get(1+24);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'V','l','M'}),
                    int.class,
                    new String(new char[] {'\u1386','\u179a'}));
                linked = Linkage.keep(1+24, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+24, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 24, in cell 26.
     */
    private static int intConstant25() {
        Linkage linked = Linkage.cells.get(1+25);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'R','C','b','u'}),
                    int.class,
                    new String(new char[] {'\u3acc','\u1235'}));
                linked = Linkage.keep(1+25, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+25, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 25, held in cell 27.
     */
    private static int intConstant26() {
        Linkage linked = Linkage.cells.get(1+26);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'l','L','S'}),
                    int.class,
                    new String(new char[] {'\ufa3c','\ue0c5'}));
                linked = Linkage.keep(1+26, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+26, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 26, cell 28.
     */
    private static int intConstant27() {
        Linkage linked = Linkage.cells.get(1+27);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'x','n','w'}),
                    int.class,
                    new String(new char[] {'\ub213','\u7b6d'}));
                linked = Linkage.keep(1+27, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+27, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 27, cached in cell 29.
     */
    private static int intConstant28() {
        Linkage linked = Linkage.cells.get(1+28);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'n','b','F'}),
                    int.class,
                    new String(new char[] {'\ub2d4','\u9c51'}));
                linked = Linkage.keep(1+28, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+28, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 28, cell 30.
     */
    private static int intConstant29() {
        Linkage linked = Linkage.cells.get(1+29);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'W','l'}),
                    int.class,
                    new String(new char[] {'\u5f71','\ue042'}));
                linked = Linkage.keep(1+29, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+29, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 29, stored in cell 31.
     */
    private static int intConstant30() {
        Linkage linked = Linkage.cells.get(1+30);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'U','g'}),
                    int.class,
                    new String(new char[] {'\u4586','\u699e'}));
                linked = Linkage.keep(1+30, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+30, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 30, cell 32.
     */
    private static int intConstant31() {
        Linkage linked = Linkage.cells.get(1+31);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'j','A','x'}),
                    int.class,
                    new String(new char[] {'\uce54','\u853d'}));
                linked = Linkage.keep(1+31, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+31, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 31, cached in cell 33; it ends the first half of the table.
     */
    private static int intConstant32() {
        Linkage linked = Linkage.cells.get(1+32);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'z','E','z'}),
                    int.class,
                    new String(new char[] {'\ua3e8','\u995b'}));
                linked = Linkage.keep(1+32, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+32, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 32, cell 34, starting the second half of the rounds.
     */
    private static int intConstant33() {
        Linkage linked = Linkage.cells.get(1+33);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'d','P','q'}),
                    int.class,
                    new String(new char[] {'\u932d','\u2027'}));
                linked = Linkage.keep(1+33, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+33, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 33, in cell 35.
     */
    private static int intConstant34() {
        Linkage linked = Linkage.cells.get(1+34);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'L','e'}),
                    int.class,
                    new String(new char[] {'\ud856','\ud87a'}));
                linked = Linkage.keep(1+34, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+34, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 34, cell 36.
     */
    private static int intConstant35() {
        Linkage linked = Linkage.cells.get(1+35);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'F','u'}),
                    int.class,
                    new String(new char[] {'\u320f','\u1b11'}));
                linked = Linkage.keep(1+35, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+35, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 35, cached in cell 37.
     */
    private static int intConstant36() {
        Linkage linked = Linkage.cells.get(1+36);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'V','R'}),
                    int.class,
                    new String(new char[] {'\u72d8','\u9e20'}));
                linked = Linkage.keep(1+36, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+36, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 36, kept in cell 38.
     */
    private static int intConstant37() {
        Linkage linked = Linkage.cells.get(1+37);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'A','H','y'}),
                    int.class,
                    new String(new char[] {'\u53dc','\u82c0'}));
                linked = Linkage.keep(1+37, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+37, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 37, cell 39.
     */
    private static int intConstant38() {
        Linkage linked = Linkage.cells.get(1+38);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'X','t','h'}),
                    int.class,
                    new String(new char[] {'\ude87','\uda7d'}));
                linked = Linkage.keep(1+38, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+38, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 38, stored in cell 40.
     */
    private static int intConstant39() {
        Linkage linked = Linkage.cells.get(1+39);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'V','I','t','D'}),
                    int.class,
                    new String(new char[] {'\u8625','\u81ba'}));
                linked = Linkage.keep(1+39, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+39, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 39, cell 41.
     */
    private static int intConstant40() {
        Linkage linked = Linkage.cells.get(1+40);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'m','c'}),
                    int.class,
                    new String(new char[] {'\ub7db','\ue81d'}));
                linked = Linkage.keep(1+40, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+40, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 40, cached in cell 42.
     */
    private static int intConstant41() {
        Linkage linked = Linkage.cells.get(1+41);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'t','C','t'}),
                    int.class,
                    new String(new char[] {'\ua85b','\ua72f'}));
                linked = Linkage.keep(1+41, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+41, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 41, cell 43.
     */
    private static int intConstant42() {
        Linkage linked = Linkage.cells.get(1+42);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'M','R'}),
                    int.class,
                    new String(new char[] {'\ua383','\u7eaa'}));
                linked = Linkage.keep(1+42, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+42, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 42, in cell 44.
     */
    private static int intConstant43() {
        Linkage linked = Linkage.cells.get(1+43);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'r','G','U','c'}),
                    int.class,
                    new String(new char[] {'\u9d34','\u2e7c'}));
                linked = Linkage.keep(1+43, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+43, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 43, cell 45.
     */
    private static int intConstant44() {
        Linkage linked = Linkage.cells.get(1+44);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'F','M'}),
                    int.class,
                    new String(new char[] {'\uddb6','\u8bea'}));
                linked = Linkage.keep(1+44, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+44, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 44, stored in cell 46.
     */
    private static int intConstant45() {
        Linkage linked = Linkage.cells.get(1+45);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'A','K'}),
                    int.class,
                    new String(new char[] {'\u50e8','\ub722'}));
                linked = Linkage.keep(1+45, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+45, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 45, cell 47.
     */
    private static int intConstant46() {
        Linkage linked = Linkage.cells.get(1+46);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'K','Q','n','U'}),
                    int.class,
                    new String(new char[] {'\u68f1','\ue901'}));
                linked = Linkage.keep(1+46, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+46, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 46, cached in cell 48.
     */
    private static int intConstant47() {
        Linkage linked = Linkage.cells.get(1+47);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'h','M'}),
                    int.class,
                    new String(new char[] {'\u0481','\u49d6'}));
                linked = Linkage.keep(1+47, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+47, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 47, cell 49.
     */
    private static int intConstant48() {
        Linkage linked = Linkage.cells.get(1+48);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'p','E','e'}),
                    int.class,
                    new String(new char[] {'\ub9fa','\u884a'}));
                linked = Linkage.keep(1+48, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+48, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 48, held in cell 50.
     */
    private static int intConstant49() {
        Linkage linked = Linkage.cells.get(1+49);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'Q','P','g'}),
                    int.class,
                    new String(new char[] {'\ue850','\ua818'}));
                linked = Linkage.keep(1+49, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+49, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 49, cell 51.
     */
    private static int intConstant50() {
        Linkage linked = Linkage.cells.get(1+50);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'D','Y'}),
                    int.class,
                    new String(new char[] {'\u5c28','\uba8e'}));
                linked = Linkage.keep(1+50, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+50, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 50, cached in cell 52.
     */
    private static int intConstant51() {
        Linkage linked = Linkage.cells.get(1+51);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'z','P','u','B'}),
                    int.class,
                    new String(new char[] {'\uf185','\udfc9'}));
                linked = Linkage.keep(1+51, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+51, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 51, cell 53.
     */
    private static int intConstant52() {
        Linkage linked = Linkage.cells.get(1+52);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'J','v'}),
                    int.class,
                    new String(new char[] {'\uf929','\ua17d'}));
                linked = Linkage.keep(1+52, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+52, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 52, stored in cell 54.
     */
    private static int intConstant53() {
        Linkage linked = Linkage.cells.get(1+53);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'y','Y','j'}),
                    int.class,
                    new String(new char[] {'\ua73b','\ufe5a'}));
                linked = Linkage.keep(1+53, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+53, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 53, cell 55.
     */
    private static int intConstant54() {
        Linkage linked = Linkage.cells.get(1+54);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'j','i','F','u'}),
                    int.class,
                    new String(new char[] {'\u3912','\ud0cd'}));
                linked = Linkage.keep(1+54, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+54, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 54, in cell 56.
     */
    private static int intConstant55() {
        Linkage linked = Linkage.cells.get(1+55);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'P','N'}),
                    int.class,
                    new String(new char[] {'\ud1ff','\ub1a5'}));
                linked = Linkage.keep(1+55, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+55, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 55, cell 57.
     */
    private static int intConstant56() {
        Linkage linked = Linkage.cells.get(1+56);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'b','d','E','z'}),
                    int.class,
                    new String(new char[] {'\u5c12','\u4197'}));
                linked = Linkage.keep(1+56, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+56, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 56, cached in cell 58.
     */
    private static int intConstant57() {
        Linkage linked = Linkage.cells.get(1+57);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'t','K','J','v'}),
                    int.class,
                    new String(new char[] {'\u33bc','\u0fdb'}));
                linked = Linkage.keep(1+57, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+57, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 57, cell 59.
     */
    private static int intConstant58() {
        Linkage linked = Linkage.cells.get(1+58);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'Q','Y','U'}),
                    int.class,
                    new String(new char[] {'\u1995','\u4a08'}));
                linked = Linkage.keep(1+58, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+58, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 58, stored in cell 60.
     */
    private static int intConstant59() {
        Linkage linked = Linkage.cells.get(1+59);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'p','I','j'}),
                    int.class,
                    new String(new char[] {'\u7cce','\ub702'}));
                linked = Linkage.keep(1+59, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+59, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 59, cell 61.
     */
    private static int intConstant60() {
        Linkage linked = Linkage.cells.get(1+60);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'T','K','v'}),
                    int.class,
                    new String(new char[] {'\ud2c4','\u2666'}));
                linked = Linkage.keep(1+60, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+60, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 60, cached in cell 62.
     */
    private static int intConstant61() {
        Linkage linked = Linkage.cells.get(1+61);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'U','r','H','W'}),
                    int.class,
                    new String(new char[] {'\ue009','\u1543'}));
                linked = Linkage.keep(1+61, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+61, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 61, cell 63.
     */
    private static int intConstant62() {
        Linkage linked = Linkage.cells.get(1+62);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'b','m'}),
                    int.class,
                    new String(new char[] {'\ufb14','\u0a69'}));
                linked = Linkage.keep(1+62, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+62, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 62, in cell 64.
     */
    private static int intConstant63() {
        Linkage linked = Linkage.cells.get(1+63);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'U','j'}),
                    int.class,
                    new String(new char[] {'\u50b5','\u4652'}));
                linked = Linkage.keep(1+63, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+63, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Round-table entry 63, used in the final round of each block; cached in cell 65, the last
     * cell of the round-table range.
     */
    private static int intConstant64() {
        Linkage linked = Linkage.cells.get(1+64);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'O','N','K','F'}),
                    int.class,
                    new String(new char[] {'\ub8f9','\u9388'}));
                linked = Linkage.keep(1+64, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+64, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Initial state word h[0] for every sha256 call, cached in cell 70; unlike the round table, it
     * is decoded only when sha256 first runs, not during class initialization.
     */
    private static int intConstant69() {
        Linkage linked = Linkage.cells.get(1+69);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'v','a'}),
                    int.class,
                    new String(new char[] {'\ua7b9','\u3f23'}));
                linked = Linkage.keep(1+69, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+69, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Initial state word h[1], cell 71.
     */
    private static int intConstant70() {
        Linkage linked = Linkage.cells.get(1+70);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'o','X'}),
                    int.class,
                    new String(new char[] {'\u07f9','\uab32'}));
                linked = Linkage.keep(1+70, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+70, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Initial state word h[2], cached in cell 72.
     */
    private static int intConstant71() {
        Linkage linked = Linkage.cells.get(1+71);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'s','q','D','o'}),
                    int.class,
                    new String(new char[] {'\u9100','\ue7bf'}));
                linked = Linkage.keep(1+71, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+71, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Initial state word h[3], cell 73.
     */
    private static int intConstant72() {
        Linkage linked = Linkage.cells.get(1+72);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'N','q'}),
                    int.class,
                    new String(new char[] {'\u7874','\ue723'}));
                linked = Linkage.keep(1+72, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+72, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Initial state word h[4], stored in cell 74.
     */
    private static int intConstant73() {
        Linkage linked = Linkage.cells.get(1+73);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'r','X'}),
                    int.class,
                    new String(new char[] {'\u0fe9','\ucf0b'}));
                linked = Linkage.keep(1+73, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+73, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Initial state word h[5], cell 75.
     */
    private static int intConstant74() {
        Linkage linked = Linkage.cells.get(1+74);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'j','o','b','w'}),
                    int.class,
                    new String(new char[] {'\u36a7','\ufe64'}));
                linked = Linkage.keep(1+74, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+74, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Initial state word h[6], cached in cell 76.
     */
    private static int intConstant75() {
        Linkage linked = Linkage.cells.get(1+75);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'B','g','t','e'}),
                    int.class,
                    new String(new char[] {'\u3ef0','\ue407'}));
                linked = Linkage.keep(1+75, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+75, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Initial state word h[7], cell 77, the last of the eight state words.
     */
    private static int intConstant76() {
        Linkage linked = Linkage.cells.get(1+76);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final int value = (int) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'X','e','p'}),
                    int.class,
                    new String(new char[] {'\u56aa','\u7212'}));
                linked = Linkage.keep(1+76, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+76, null, initializationFailure);
            }
        }
        return (int) linked.get();
    }

    /**
     * Key bytes 24 to 31, written last by hmacSha256; decoded from four chars and cached in cell
     * 66.
     */
    private static long longConstant65() {
        Linkage linked = Linkage.cells.get(1+65);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final long value = (long) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'Z','r','t'}),
                    long.class,
                    new String(new char[] {'\u28fa','\uc39d','\u9d12','\u398e'}));
                linked = Linkage.keep(1+65, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+65, null, initializationFailure);
            }
        }
        return (long) linked.get();
    }

    /**
     * Key bytes 16 to 23, cached in cell 67.
     */
    private static long longConstant66() {
        Linkage linked = Linkage.cells.get(1+66);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final long value = (long) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'R','j'}),
                    long.class,
                    new String(new char[] {'\u228a','\u8463','\u79de','\u410f'}));
                linked = Linkage.keep(1+66, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+66, null, initializationFailure);
            }
        }
        return (long) linked.get();
    }

    /**
     * Key bytes 8 to 15, cell 68.
     */
    private static long longConstant67() {
        Linkage linked = Linkage.cells.get(1+67);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final long value = (long) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'m','h','p'}),
                    long.class,
                    new String(new char[] {'\u7156','\u24a7','\u5640','\u4fe9'}));
                linked = Linkage.keep(1+67, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+67, null, initializationFailure);
            }
        }
        return (long) linked.get();
    }

    /**
     * Key bytes 0 to 7, the first long written into the key; cached in cell 69.
     */
    private static long longConstant68() {
        Linkage linked = Linkage.cells.get(1+68);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final long value = (long) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'H','J','N'}),
                    long.class,
                    new String(new char[] {'\ua041','\u1e75','\u5aeb','\u9260'}));
                linked = Linkage.keep(1+68, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+68, null, initializationFailure);
            }
        }
        return (long) linked.get();
    }

    /**
     * Multiplier that sha256 applies to the message length before writing the trailing length
     * field; cached in cell 78, the last of the 79 cells.
     */
    private static long longConstant77() {
        Linkage linked = Linkage.cells.get(1+77);
        if (linked == null) {
            try {
                final java.lang.invoke.MethodHandle entry = bootstrapHandle();
                final long value = (long) Linkage.constant(entry,
                    java.lang.invoke.MethodHandles.lookup(),
                    new String(new char[] {'J','q','H'}),
                    long.class,
                    new String(new char[] {'\uac45','\u0613','\ub4e3','\u7e2f'}));
                linked = Linkage.keep(1+77, value, null);
            } catch (final LinkageError initializationFailure) {
                linked = Linkage.keep(1+77, null, initializationFailure);
            }
        }
        return (long) linked.get();
    }

}
