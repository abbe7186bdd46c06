package cyou.rimuru.mrityu.vault;

import java.net.URL;
import java.security.CodeSource;
import java.util.Arrays;
import java.util.Objects;

/**
 * The vault's public side: which classes belong to it, and the sealing and checking of the
 * records the protected service stores, each record being a message followed by its 32-byte tag.
 */
public final class SessionGuard {

    private SessionGuard() {
    }

    public static boolean isInternalClass(Class<?> type) {
        return type != null && type.getClassLoader() == SessionGuard.class.getClassLoader()
                && Objects.equals(location(type), location(SessionGuard.class));
    }

    public static byte[] seal(long counter, byte[] message) {
        byte[] record = Arrays.copyOf(message, message.length + 32);
        System.arraycopy(HmacVerifier.hmacSha256(counter, message, message.length), 0, record, message.length, 32);
        return record;
    }

    public static boolean verify(long counter, byte[] record) {
        return record != null && record.length >= 32 && HmacVerifier.verifyHmac(counter, record, record.length - 32);
    }

    private static URL location(Class<?> type) {
        CodeSource source = type.getProtectionDomain().getCodeSource();
        return source == null ? null : source.getLocation();
    }
}
