/*
 * Report categories with numeric codes 0, 2, 3, 4 and 7.
 */
package bi.api.model;

public enum  LogType {

    CLIENT(7),
    EVENT(3),
    ACTIVITY(2),
    ERROR(4),
    UPLOAD_FILE(0);

    /**
     * Maps a code back to its constant; any other code, such as 1 or 5, falls back to EVENT, so an
     * unknown code cannot be told apart from a real event.
     */
    public static LogType to(int type) {
        switch (type) {
            case 0:
                return UPLOAD_FILE;
            case 2:
                return ACTIVITY;
            case 3:
                return EVENT;
            case 4:
                return ERROR;
            case 7:
                return CLIENT;
            default:
                return EVENT;
        }
    }

    LogType(int value) {
        mLogType = value;
    }

    public int getValue() {
        return mLogType;
    }

    public int mLogType;
}
