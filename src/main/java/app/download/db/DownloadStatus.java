/*
 * Adds named download status codes 300 to 307 on top of the inherited ones and predicates that
 * group status codes, mixing these constants with literal codes such as 188 to 197, 204 and -1.
 * The predicates overlap, so one code can satisfy several of them.
 */
package app.download.db;

public class DownloadStatus extends app.download.DownloadStatus {

    public static final int STATUS_PENDING = 300;
    public static final int STATUS_PAUSING = 301;
    public static final int STATUS_PAUSED = 302;
    public static final int STATUS_STOPPED = 303;
    public static final int STATUS_RESUMING = 304;
    public static final int STATUS_COMPLETED = 305;
    public static final int STATUS_INTERRUPTED = 306;
    public static final int STATUS_CANCELLED = 307;

    public static boolean isPausedOrCancelled(int statusCode) {
        return statusCode == STATUS_CANCELLED || statusCode == STATUS_PAUSED;
    }

    public static boolean isFailed(int statusCode) {
        // Exactly the four codes matched by DownloadDao's failed-status filter.
        return statusCode == 188
                || statusCode == 190
                || statusCode == 191
                || statusCode == 192;
    }

    public static boolean isWaiting(int statusCode) {
        // 197 also satisfies isStopped.
        return statusCode == STATUS_PENDING || statusCode == 197;
    }

    public static boolean isSuspended(int statusCode) {
        // STATUS_PAUSED (302) also satisfies isPausedOrCancelled.
        return statusCode == STATUS_PAUSED || statusCode == STATUS_INTERRUPTED;
    }

    public static boolean isPreparing(int statusCode) {
        return statusCode == 196 || statusCode == 193
                || statusCode == -1 || statusCode == 204;
    }

    public static boolean isStopped(int statusCode) {
        return statusCode == 197 || statusCode == STATUS_STOPPED;
    }
}
