package app.download;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The error codes of a download task and the names DownloadReporter reports them by. */
public class ErrorCodes {

    public static final int NONE = 0;
    public static final int UNKNOWN = 1;
    /** The request failed or the server answered 300 or more. */
    public static final int NETWORK = 2;
    /** Reading the response or writing the file failed. */
    public static final int IO = 3;

    public static final Map<Integer, String> ERROR_NAMES;

    static {
        Map<Integer, String> names = new HashMap<>();
        names.put(NONE, "NONE");
        names.put(UNKNOWN, "UNKNOWN");
        names.put(NETWORK, "NETWORK");
        names.put(IO, "IO");
        ERROR_NAMES = Collections.unmodifiableMap(names);
    }

    protected ErrorCodes() {
    }
}
