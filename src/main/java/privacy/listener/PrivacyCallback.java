/*
 * Callback for a yes/no result with an int tag, or for an int error code.
 */
package privacy.listener;

public interface PrivacyCallback {

    void onResult(boolean result, int tag);

    void onError(int errCode);
}
