package app.util;

/** Turns ids and numbers into the strings used as SQL arguments, keys and event ids. */
public final class ArgFormatter {

    private ArgFormatter() {
    }

    public static String format(long value) {
        return String.valueOf(value);
    }

    public static String format(Object value) {
        return String.valueOf(value);
    }

    public static String formatLong(long value) {
        return String.valueOf(value);
    }

    public static String formatInt(int value) {
        return String.valueOf(value);
    }

    public static String formatId(long id) {
        return String.valueOf(id);
    }

    public static String formatId(Object id) {
        return String.valueOf(id);
    }

    public static String toIdString(long id) {
        return String.valueOf(id);
    }

    public static String toIdString(Object id) {
        return String.valueOf(id);
    }

    public static String valueOf(long value) {
        return String.valueOf(value);
    }

    public static String valueOf(Object value) {
        return String.valueOf(value);
    }

    public static String formatErrorCode(int errorCode) {
        return String.valueOf(errorCode);
    }

    /** The number in text, or 0 when text is null or no number. */
    public static long toLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
