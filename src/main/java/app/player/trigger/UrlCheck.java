package app.player.trigger;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells urls from local paths in the courseware's media and resource references.
 */
public final class UrlCheck {
    private UrlCheck() {
    }

    /** A reference with a scheme (http, https, rtmp, file, content, asset...), not a plain path. */
    public static boolean isUrl(String s) {
        return isAbsoluteUrl(s);
    }

    /** Has a scheme of its own ("scheme://..."). */
    public static boolean isAbsoluteUrl(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        int i = s.indexOf("://");
        if (i <= 0) {
            return false;
        }
        for (int k = 0; k < i; k++) {
            char c = s.charAt(k);
            if (!(Character.isLetterOrDigit(c) || c == '+' || c == '-' || c == '.')) {
                return false;
            }
        }
        return Character.isLetter(s.charAt(0));
    }

    /** An http or https url. */
    public static boolean isNetworkUrl(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        String lower = s.toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isWebUrl(String s) {
        return isNetworkUrl(s);
    }

    /** An http or https url that names a host. */
    public static boolean isValidUrl(String s) {
        return isNetworkUrl(s) && !TextUtils.isEmpty(Uri.parse(s).getHost());
    }
}
