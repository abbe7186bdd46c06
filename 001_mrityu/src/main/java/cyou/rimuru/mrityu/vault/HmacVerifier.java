/*
 * Computes and checks an HMAC-SHA256 tag over an 8-byte big-endian counter followed by a message,
 * using its own SHA-256 loop rather than a provider. verifyHmac recomputes the tag with
 * hmacSha256, which builds the keyed inner and outer blocks and hashes each with sha256. The key,
 * round words, initial hash words and length factor all come from small accessor methods. Each
 * accessor passes a cell index, a name and an encoded string to decoded, which runs vn once
 * through a method handle and keeps the value, or the error, in a shared LinkageCell array, so
 * later calls return the cached result. Static initialization decodes VERSION and the 64-entry K
 * table, so a decode failure there makes class initialization fail.
 */
package cyou.rimuru.mrityu.vault;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Verifies HMAC-SHA256 tags over a counter and a message.
 *
 * <p>This implementation is handwritten and needs no JCA/JCE provider.
 * All constants are decoded at runtime from encoded strings.</p>
 */
final class HmacVerifier {

    /**
     * Decoded through cell 0 before K is built, since static fields initialize in textual order.
     */
    static final int VERSION = version();

    /**
     * The 64 per-round words that sha256 adds as K[t] in round t; entries are decoded through
     * cells 2 to 65 while the class initializes and are only read afterwards.
     */
    private static final int[] K = {
        roundConstant0(), roundConstant1(), roundConstant2(), roundConstant3(),
        roundConstant4(), roundConstant5(), roundConstant6(), roundConstant7(),
        roundConstant8(), roundConstant9(), roundConstant10(), roundConstant11(),
        roundConstant12(), roundConstant13(), roundConstant14(), roundConstant15(),
        roundConstant16(), roundConstant17(), roundConstant18(), roundConstant19(),
        roundConstant20(), roundConstant21(), roundConstant22(), roundConstant23(),
        roundConstant24(), roundConstant25(), roundConstant26(), roundConstant27(),
        roundConstant28(), roundConstant29(), roundConstant30(), roundConstant31(),
        roundConstant32(), roundConstant33(), roundConstant34(), roundConstant35(),
        roundConstant36(), roundConstant37(), roundConstant38(), roundConstant39(),
        roundConstant40(), roundConstant41(), roundConstant42(), roundConstant43(),
        roundConstant44(), roundConstant45(), roundConstant46(), roundConstant47(),
        roundConstant48(), roundConstant49(), roundConstant50(), roundConstant51(),
        roundConstant52(), roundConstant53(), roundConstant54(), roundConstant55(),
        roundConstant56(), roundConstant57(), roundConstant58(), roundConstant59(),
        roundConstant60(), roundConstant61(), roundConstant62(), roundConstant63()
    };

    private HmacVerifier() {}

    /**
     * Verifies an HMAC-SHA256 tag appended to a message.
     *
     * @param counter  value mixed into the MAC input before the message
     * @param auth     the message followed by the 32-byte tag
     * @param authEnd  the length of the message, i.e. the offset in {@code auth} where the tag begins
     * @return {@code true} if the HMAC is valid; {@code false} otherwise
     */
    static boolean verifyHmac(long counter, byte[] auth, int authEnd) {
        // The tag must fill exactly the last 32 bytes: with authEnd 10, only an array of length 42
        // passes, and a null array or any other length returns false before any hashing.
        if (auth == null || auth.length != authEnd + 32) return false;
        // Recomputes the tag over the counter and auth[0..authEnd), so the stored tag bytes never
        // enter the MAC input.
        byte[] expected = hmacSha256(counter, auth, authEnd);
        // Constant-time XOR+OR comparison over all 32 bytes; an all-zero expected tag is never accepted.
        int diff = 0;
        int bits = 0;
        for (int i = 0; i < 32; i++) {
            diff |= expected[i] ^ auth[authEnd + i];
            // Any nonzero expected byte leaves bits nonzero; sign extension of negative bytes does
            // not change that.
            bits |= expected[i];
        }
        // hmacSha256 returns 32 zero bytes when its caller check fails, so requiring bits != 0
        // makes that case return false even when the stored tag is also all zeros.
        return diff == 0 && bits != 0;
    }

    /**
     * Computes HMAC-SHA256 (64-byte block size) over the counter followed by the first
     * {@code messageLength} bytes of {@code message}. Returns 32 zero bytes if the caller check fails.
     */
    static byte[] hmacSha256(long counter, byte[] message, int messageLength) {
        // Returns an all-zero array, not an exception, when CallerGuard.isTrustedCaller() is
        // false; verifyHmac relies on that shape to reject the result.
        if (!CallerGuard.isTrustedCaller()) return new byte[32];
        // Four decoded longs written big-endian give a 32-byte key; being shorter than the 64-byte
        // block, it is zero-padded rather than hashed first.
        final byte[] HMAC_KEY = ByteBuffer.allocate(32)
                .putLong(keyWord0()).putLong(keyWord1())
                .putLong(keyWord2()).putLong(keyWord3())
                .array();

        // Inner input layout: key^0x36 in bytes 0 to 63, the counter at 64 to 71, then the message
        // from 72; for messageLength 10 the array is 82 bytes.
        byte[] ipad = new byte[64 + 8 + messageLength];
        // Outer input layout: key^0x5c in bytes 0 to 63, then the 32-byte inner digest at 64 to
        // 95.
        byte[] opad = new byte[64 + 32];

        for (int i = 0; i < 64; i++) {
            // Indices 32 to 63 use a zero key byte, so those pad bytes are plain 0x36 and 0x5c.
            byte k = i < HMAC_KEY.length ? HMAC_KEY[i] : 0;
            ipad[i] = (byte) (k ^ 0x36);
            opad[i] = (byte) (k ^ 0x5c);
        }

        // ByteBuffer writes big-endian by default, so the counter's most significant byte lands at
        // offset 64.
        ByteBuffer.wrap(ipad, 64, 8).putLong(counter);
        System.arraycopy(message, 0, ipad, 72, messageLength);
        // The inner hash must finish before the outer one, since its digest becomes the tail of
        // opad.
        System.arraycopy(sha256(ipad), 0, opad, 64, 32);

        return sha256(opad);
    }

    /** Handwritten SHA-256. */
    private static byte[] sha256(byte[] input) {
        // Working hash state, read from cells 70 to 77 on each call; the cells cache the values,
        // so only the first call pays for decoding.
        int[] H = {
            initialHash0(), initialHash1(), initialHash2(), initialHash3(),
            initialHash4(), initialHash5(), initialHash6(), initialHash7()
        };

        // Pre-process: add padding.
        int padLen = ((input.length + 9 + 63) / 64) * 64;
        // padLen rounds the input plus one 0x80 byte plus an 8-byte length up to a multiple of 64:
        // 82 bytes gives 128, 55 gives 64, 56 gives 128; copyOf zero-fills the gap.
        byte[] padded = Arrays.copyOf(input, padLen);
        // The 0x80 marker sits right after the last input byte.
        padded[input.length] = (byte) 0x80;
        // The last 8 bytes hold input.length scaled by bitLengthFactor(), multiplied as a long so
        // a large length does not overflow int.
        ByteBuffer.wrap(padded, padLen - 8, 8).putLong((long) input.length * bitLengthFactor());

        // Process message in 512-bit chunks.
        int[] W = new int[64];
        // One buffer walks the whole padded array: each chunk's 16 getInt calls advance it 64
        // bytes, so chunk only counts and never indexes.
        ByteBuffer buf = ByteBuffer.wrap(padded);
        for (int chunk = 0; chunk < padLen; chunk += 64) {
            // W is reused across chunks; entries 0 to 15 are reloaded and 16 to 63 recomputed
            // every time, so nothing carries over between chunks.
            for (int t = 0; t < 16; t++) W[t] = buf.getInt();
            for (int t = 16; t < 64; t++) {
                int s0 = Integer.rotateRight(W[t - 15], 7) ^ Integer.rotateRight(W[t - 15], 18) ^ (W[t - 15] >>> 3);
                int s1 = Integer.rotateRight(W[t - 2], 17) ^ Integer.rotateRight(W[t - 2], 19) ^ (W[t - 2] >>> 10);
                // int addition wraps modulo 2^32, which both the schedule and the rounds rely on.
                W[t] = W[t - 16] + s0 + W[t - 7] + s1;
            }

            int a = H[0], b = H[1], c = H[2], d = H[3];
            int e = H[4], f = H[5], g = H[6], h = H[7];
            for (int t = 0; t < 64; t++) {
                int S1 = Integer.rotateRight(e, 6) ^ Integer.rotateRight(e, 11) ^ Integer.rotateRight(e, 25);
                int ch = (e & f) ^ (~e & g);
                int temp1 = h + S1 + ch + K[t] + W[t];
                int S0 = Integer.rotateRight(a, 2) ^ Integer.rotateRight(a, 13) ^ Integer.rotateRight(a, 22);
                int maj = (a & b) ^ (a & c) ^ (b & c);
                int temp2 = S0 + maj;
                // The eight working words shift down one place each round; only e and a take newly
                // computed values.
                h = g; g = f; f = e; e = d + temp1;
                d = c; c = b; b = a; a = temp1 + temp2;
            }
            // Adding the chunk result into H chains each 64-byte chunk onto the previous state.
            H[0] += a; H[1] += b; H[2] += c; H[3] += d;
            H[4] += e; H[5] += f; H[6] += g; H[7] += h;
        }

        ByteBuffer out = ByteBuffer.allocate(32);
        // Writes H[0] through H[7] big-endian to form the 32-byte digest.
        for (int v : H) out.putInt(v);
        return out.array();
    }

    // region: constant decoding
    /** Decodes a constant by xoring its data with an LCG stream seeded from the lookup class and name. */
    private static Object vn(MethodHandles.Lookup caller, String name, Class<?> type, String data) {
        // The seed mixes the lookup class's full name with the constant's name; + binds tighter
        // than ^, so the xor applies to the sum. decoded always passes a lookup on HmacVerifier,
        // so renaming or moving the class, or changing a name argument, changes every decoded
        // value.
        int key = caller.lookupClass().getName().hashCode() * 31 + name.hashCode() ^ 0x627c5b19;
        char[] c = data.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // One linear congruential step per char; bits 16 to 31 of the new state are xored into
            // that char.
            key = key * 1103515245 + 12345;
            c[i] ^= (key >>> 16);
        }
        if (type == long.class) {
            // A long takes four chars from high to low; char widens unsigned, so no sign bits
            // spill between fields.
            return (long) c[0] << 48 | (long) c[1] << 32 | (long) c[2] << 16 | c[3];
        }
        if (type == int.class) {
            // An int takes two chars, the first as the high half.
            return (int) c[0] << 16 | c[1];
        }
        // Any other type yields the decoded chars as an interned String.
        return new String(c).intern();
    }

    /** Decodes the constant once and caches the value or the linkage error in the given cell. */
    private static Object decoded(int cell, String name, String data, Class<?> type) {
        // Cell indices must be unique and below 79: 0 is VERSION, 1 the decoder handle, 2 to 78
        // the constants.
        LinkageCell linked = LinkageCell.cells.get(cell);
        if (linked == null) {
            try {
                // constant() calls vn with (lookup, name, type, data); two threads may both
                // decode, but keep stores only the first cell and both return that one.
                linked = LinkageCell.keep(cell,
                        LinkageCell.constant(decoderHandle(), MethodHandles.lookup(), name, type, data), null);
            } catch (LinkageError error) {
                // A decode error is stored as well, so every later call for this cell rethrows the
                // same error instead of retrying.
                linked = LinkageCell.keep(cell, null, error);
            }
        }
        return linked.get();
    }

    private static MethodHandle decoderHandle() {
        LinkageCell c = LinkageCell.cells.get(1);
        if (c == null) {
            try {
                // Resolves vn by name and by the exact type (Lookup, String, Class, String)Object;
                // changing vn's signature makes this lookup fail.
                c = LinkageCell.keep(1, MethodHandles.lookup().findStatic(
                        HmacVerifier.class, "vn", MethodType.methodType(Object.class,
                                new Class<?>[]{
                                        MethodHandles.Lookup.class, String.class,
                                        Class.class, String.class
                                })),
                        null);
            } catch (ReflectiveOperationException t) {
                // Reflective failures are turned into a LinkageError so they can be cached and
                // rethrown like the other cases.
                c = LinkageCell.keep(1, null, LinkageCell.failure(t));
            } catch (LinkageError t) {
                c = LinkageCell.keep(1, null, t);
            }
        }
        // Throws the cached error if resolution failed; otherwise every decode shares this one
        // handle.
        return (MethodHandle) c.get();
    }

    private static int version() { return (int) decoded(0, "RILS", "\u7c2b\u2de2", int.class); }

    private static int roundConstant0() { return (int) decoded(2, "grg", "\ufdc5\u9d59", int.class); }

    private static int roundConstant1() { return (int) decoded(3, "Nl", "\u5550\uf27f", int.class); }

    private static int roundConstant2() { return (int) decoded(4, "yXY", "\udb2a\u55ca", int.class); }

    private static int roundConstant3() { return (int) decoded(5, "eg", "\u8eb4\ueaa7", int.class); }

    private static int roundConstant4() { return (int) decoded(6, "Vks", "\uc1e0\u2190", int.class); }

    private static int roundConstant5() { return (int) decoded(7, "Po", "\u0dc5\u8d03", int.class); }

    private static int roundConstant6() { return (int) decoded(8, "mZJ", "\u496d\uc66d", int.class); }

    private static int roundConstant7() { return (int) decoded(9, "Gz", "\ua092\u01b8", int.class); }

    private static int roundConstant8() { return (int) decoded(10, "QmI", "\u60f1\u9f7a", int.class); }

    private static int roundConstant9() { return (int) decoded(11, "Sbsz", "\u27cf\u9514", int.class); }

    private static int roundConstant10() { return (int) decoded(12, "WZ", "\u075d\ud985", int.class); }

    private static int roundConstant11() { return (int) decoded(13, "EOJW", "\uba98\uf91b", int.class); }

    private static int roundConstant12() { return (int) decoded(14, "qbbH", "\ue341\u8756", int.class); }

    private static int roundConstant13() { return (int) decoded(15, "MP", "\uf8f8\ue7d1", int.class); }

    private static int roundConstant14() { return (int) decoded(16, "JbXY", "\ue2d8\u2416", int.class); }

    private static int roundConstant15() { return (int) decoded(17, "SBym", "\uda5b\u4eb8", int.class); }

    private static int roundConstant16() { return (int) decoded(18, "yy", "\u26c5\uff10", int.class); }

    private static int roundConstant17() { return (int) decoded(19, "HE", "\uc407\u16a6", int.class); }

    private static int roundConstant18() { return (int) decoded(20, "wrb", "\ubfe5\u35f4", int.class); }

    private static int roundConstant19() { return (int) decoded(21, "gv", "\uc0e8\u2b35", int.class); }

    private static int roundConstant20() { return (int) decoded(22, "tz", "\uaba8\ud312", int.class); }

    private static int roundConstant21() { return (int) decoded(23, "Fb", "\u7ec2\u3bda", int.class); }

    private static int roundConstant22() { return (int) decoded(24, "grSj", "\u713e\uc0c1", int.class); }

    private static int roundConstant23() { return (int) decoded(25, "ePvk", "\u4ebf\u6f7c", int.class); }

    private static int roundConstant24() { return (int) decoded(26, "otqp", "\u1240\u3c56", int.class); }

    private static int roundConstant25() { return (int) decoded(27, "XNZ", "\u10ca\uee43", int.class); }

    private static int roundConstant26() { return (int) decoded(28, "AET", "\u5bf4\uc982", int.class); }

    private static int roundConstant27() { return (int) decoded(29, "YN", "\ua7d5\uf5e0", int.class); }

    private static int roundConstant28() { return (int) decoded(30, "Vi", "\uf931\u8d96", int.class); }

    private static int roundConstant29() { return (int) decoded(31, "XQY", "\uafd4\uc7ab", int.class); }

    private static int roundConstant30() { return (int) decoded(32, "HS", "\u1f0a\u17d3", int.class); }

    private static int roundConstant31() { return (int) decoded(33, "gHz", "\ufdd6\u74a1", int.class); }

    private static int roundConstant32() { return (int) decoded(34, "DY", "\ua839\u63be", int.class); }

    private static int roundConstant33() { return (int) decoded(35, "dOOO", "\u1ec3\ud53b", int.class); }

    private static int roundConstant34() { return (int) decoded(36, "ZTq", "\uddf3\u62ba", int.class); }

    private static int roundConstant35() { return (int) decoded(37, "pk", "\ucce3\ub1c3", int.class); }

    private static int roundConstant36() { return (int) decoded(38, "aef", "\u88be\u4bbc", int.class); }

    private static int roundConstant37() { return (int) decoded(39, "Fxg", "\u3a59\u3c1c", int.class); }

    private static int roundConstant38() { return (int) decoded(40, "WO", "\u6e1a\u6783", int.class); }

    private static int roundConstant39() { return (int) decoded(41, "jxmG", "\u78d2\ua7ed", int.class); }

    private static int roundConstant40() { return (int) decoded(42, "EmR", "\u797d\u6355", int.class); }

    private static int roundConstant41() { return (int) decoded(43, "kwQV", "\u5564\u824d", int.class); }

    private static int roundConstant42() { return (int) decoded(44, "XVUd", "\uca16\ud8aa", int.class); }

    private static int roundConstant43() { return (int) decoded(45, "Nhm", "\uf43c\u73ca", int.class); }

    private static int roundConstant44() { return (int) decoded(46, "ks", "\u46c0\u3b10", int.class); }

    private static int roundConstant45() { return (int) decoded(47, "MU", "\u4f58\u213a", int.class); }

    private static int roundConstant46() { return (int) decoded(48, "tyYv", "\u09b2\ua29f", int.class); }

    private static int roundConstant47() { return (int) decoded(49, "Alop", "@\ue289", int.class); }

    private static int roundConstant48() { return (int) decoded(50, "UGnt", "\u57a7\ue5fa", int.class); }

    private static int roundConstant49() { return (int) decoded(51, "Raqt", "\u58a7\ue2ba", int.class); }

    private static int roundConstant50() { return (int) decoded(52, "MQrz", "\u4e3a\u494c", int.class); }

    private static int roundConstant51() { return (int) decoded(53, "cmgj", "\ufb52\u26d5", int.class); }

    private static int roundConstant52() { return (int) decoded(54, "vk", "\ue44f\ued0c", int.class); }

    private static int roundConstant53() { return (int) decoded(55, "fG", "\uef77\u4351", int.class); }

    private static int roundConstant54() { return (int) decoded(56, "SUZq", "\u804c\uac9d", int.class); }

    private static int roundConstant55() { return (int) decoded(57, "ROz", "\u660b\udbac", int.class); }

    private static int roundConstant56() { return (int) decoded(58, "bB", "\uf865\u1d4b", int.class); }

    private static int roundConstant57() { return (int) decoded(59, "apxt", "\uf40d\u8191", int.class); }

    private static int roundConstant58() { return (int) decoded(60, "Mf", "\ubf5e\u4246", int.class); }

    private static int roundConstant59() { return (int) decoded(61, "VuHn", "\u50bd\ueb46", int.class); }

    private static int roundConstant60() { return (int) decoded(62, "YeQz", "\u2652\u47b5", int.class); }

    private static int roundConstant61() { return (int) decoded(63, "EteY", "\u5899\u08f0", int.class); }

    private static int roundConstant62() { return (int) decoded(64, "osR", "\u508c\uecf2", int.class); }

    private static int roundConstant63() { return (int) decoded(65, "EHrz", "\u2c5d\ub53b", int.class); }

    private static long keyWord3() { return (long) decoded(66, "Rq", "\u9ae4\ucf8b\ua6ba\uf420", long.class); }

    private static long keyWord2() { return (long) decoded(67, "MOUl", "\u7b91\ubaa8\u4602\u88b3", long.class); }

    private static long keyWord1() { return (long) decoded(68, "pcV", "\u82b5\u9d1f\u8da8\u4621", long.class); }

    private static long keyWord0() { return (long) decoded(69, "Ic", "\u0ada\ua1d0\u2d9a\u7ec7", long.class); }

    private static int initialHash0() { return (int) decoded(70, "PGBw", "\u7d9b\u7c36", int.class); }

    private static int initialHash1() { return (int) decoded(71, "CxAh", "\uad71\u7363", int.class); }

    private static int initialHash2() { return (int) decoded(72, "kl", "\uca07\u107c", int.class); }

    private static int initialHash3() { return (int) decoded(73, "EkW", "\u8609\u3ebf", int.class); }

    private static int initialHash4() { return (int) decoded(74, "Xh", "\u3e90\u3e16", int.class); }

    private static int initialHash5() { return (int) decoded(75, "dxln", "\u33af\u18ef", int.class); }

    private static int initialHash6() { return (int) decoded(76, "RJYd", "\uc663\ue967", int.class); }

    private static int initialHash7() { return (int) decoded(77, "qgC", "\uee5f\u814b", int.class); }

    private static long bitLengthFactor() { return (long) decoded(78, "wXu", "\u6c1a\u4ee2\ub8dd\u88bf", long.class); }

    /** Caches a decoded constant or the error raised while decoding it. */
    private static final class LinkageCell {
        /**
         * Size 79 covers cells 0 to 78; a larger index reaching get throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(79);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first stored cell wins and is never replaced; the
            // losing cell is discarded.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the same error instance on every call for a failed cell.
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle and accepts only a CallSite whose target type equals
         * arguments[2]; Errors pass through unchanged and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
                // Requires a handle with at least two parameters whose first is a Lookup, as vn
                // has.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The result passes through an identity handle of the requested type,
                // arguments[2], so a value that does not fit that type throws, and anything other
                // than an Error reaches the caller as a BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the exception type picks the error,
         * IncompatibleClassChangeError is the fallback, and the new error's cause is the original
         * cause or, lacking one, the exception itself.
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

        /**
         * The cast to T is erased, so any Throwable, checked or not, is rethrown without a throws
         * clause; the RuntimeException return type only lets a caller write throw pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    // endregion
}
