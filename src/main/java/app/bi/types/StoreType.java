/*
 * Single storage mode, DEFAULT, that exposes its integer code through the JournalStorage getValue
 * contract.
 */
package app.bi.types;

import app.journal.store.JournalStorage;

public enum StoreType implements JournalStorage {

    /**
     * 默认方式
     */
    DEFAULT(1);


    public int mValue;

    private StoreType(int value) {
        mValue = value;
    }

    @Override
    public int getValue() {
        return mValue;
    }
}
