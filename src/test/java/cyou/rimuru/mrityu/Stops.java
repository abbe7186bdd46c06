package cyou.rimuru.mrityu;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

/**
 * Where a run stopped: the failure of a blank hidden number, thrown inside the class that reads it (for a class that
 * failed so before, the failure kept as the cause).
 */
public final class Stops {
    private Stops() {
    }

    /** Asserts that {@code stop}, or a cause, has a frame of the class whose name ends with {@code className}. */
    public static void assertStopsIn(String className, Throwable stop) {
        boolean found = false;
        for (Throwable cause = stop; cause != null && !found; cause = cause.getCause()) {
            found = Arrays.stream(cause.getStackTrace()).anyMatch(frame -> frame.getClassName().endsWith(className));
        }
        assertTrue(found, stop.toString());
    }
}
