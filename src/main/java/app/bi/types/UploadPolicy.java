/*
 * Upload scheduling policies passed as a JournalResult; BiUploadManager casts the result to this
 * enum and picks immediate or 30-second delayed sending from it.
 */
package app.bi.types;

import app.journal.result.JournalResult;

public enum UploadPolicy implements JournalResult {

    /**
     * 默认方式,有wifi实时发送,否则每30秒调用一次发送
     */
    DEFAULT(1),

    /**
     * 实时发送
     */
    REAL_TIME(0),

    /**
     * 每30秒调用一次发送
     */
    PER_30_SECONDS(90);


    public int mValue;

    private UploadPolicy(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }

}
