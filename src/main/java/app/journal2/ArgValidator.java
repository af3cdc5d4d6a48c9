/*
 * Accepts any argument list; isValid returns true for every input.
 */
package app.journal2;

public class ArgValidator {

    public static boolean isValid(String... args) {
        return true;
    }
}
