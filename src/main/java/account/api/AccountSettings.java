package account.api;

/**
 * Switches of the account API. useFallback: when a legacy call fails with an HTTP error, run its
 * fallback (the same call against the pass host) instead of reporting the error.
 */
public final class AccountSettings {
    public static boolean useFallback = false;

    private AccountSettings() {
    }
}
