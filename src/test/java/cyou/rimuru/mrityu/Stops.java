package cyou.rimuru.mrityu;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

/** Where a run stopped: the failure of a blank hidden number, thrown inside the class that reads it. */
public final class Stops {
    private Stops() {
    }

    /** Asserts that {@code stop} was thrown with a frame of the class whose name ends with {@code className}. */
    public static void assertStopsIn(String className, Throwable stop) {
        assertTrue(Arrays.stream(stop.getStackTrace()).anyMatch(frame -> frame.getClassName().endsWith(className)),
                stop.toString());
    }
}
