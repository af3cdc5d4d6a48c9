package app.upload;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time texts of the BI logs: "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public class TimeUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * The current time.
     */
    public static String getTime() {
        return convertMillis(System.currentTimeMillis());
    }

    public static String convertMillis(long millis) {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date(millis));
    }
}
