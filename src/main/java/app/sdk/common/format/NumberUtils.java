package app.sdk.common.format;

/**
 * Lenient number parsing: text that is not a number gives 0.
 */
public class NumberUtils {

    public static int toInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
