package app.ocs.courseware.callback;

import java.io.IOException;

/**
 * Gives the courseware requests the user's sign; PlayerManager answers it from the app's
 * UserSignProvider.
 */
public interface SignCallback {
    String getSign(String lockKey, String accessKey, long timestamp, String extraSalt) throws IOException;
}
