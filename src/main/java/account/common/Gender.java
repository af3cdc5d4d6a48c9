/*
 * Assigns each gender a fixed integer code (UNKNOWN 0, MALE 1, FEMALE 2), read back through
 * getValue.
 */
package account.common;

public enum Gender {
    UNKNOWN(0), MALE(1), FEMALE(2);
    private int mValue;

    Gender(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
