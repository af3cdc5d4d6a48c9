package support.check;

/**
 * Precondition checks: a false condition is a caller's error.
 */
public class Conditions {

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException("condition not met");
        }
    }
}
