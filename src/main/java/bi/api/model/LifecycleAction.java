/*
 * Steps in the reporting lifecycle, each carrying an int code.
 */
package bi.api.model;

public enum LifecycleAction {
    ON_RESUME(0),
    ON_PAUSE(1),
    ON_PAGE_START(2),
    ON_PAGE_END(3),
    ON_EVENT(4),
    /**
     * 错误
     */
    ON_ERROR(5),
    ON_ERROR_CODE(6),
    ON_UPLOAD_FILE(7),
    ON_START_UP(8),
    ON_TRACE(9);

    private int mAction;

    LifecycleAction(int action) {
        mAction = action;
    }

    /**
     * Codes run 0 to 9 in declaration order, so each equals the constant's ordinal; reordering
     * constants keeps value() stable but changes ordinal().
     */
    public int value() {
        return mAction;
    }
}
