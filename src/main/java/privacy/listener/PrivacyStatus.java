/*
 * Holds the numeric constant used as the success status code.
 */
package privacy.listener;

public class PrivacyStatus {

    public static final int SUCCESS_CODE = 1;

}
