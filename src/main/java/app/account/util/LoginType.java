package app.account.util;

/**
 * How the user signed in on the login page: with an account (password or SMS) or a third party.
 */
public enum LoginType {
    ACCOUNT(0),
    THIRD_PARTY(1);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
