package app.ocs.courseware.callback;

import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptModel;

import java.io.IOException;

/**
 * What DecryptRepository asks of the decryptor: the user's sign, the public key it sends for a
 * courseware, and the decryption of a payload with the server's cipher key.
 */
public interface DecryptCallback {
    String getUserSign(String requestUrl, String url, long coursewareId, String tenantId) throws IOException;

    String getPublicKey(String userId, long coursewareId);

    int decryptErrorCode(String userId, long coursewareId, String userSign, String key, boolean isEncrypted, long period, String encrypt);

    OCSDecryptModel decryptModelResult(String userId, long coursewareId, String userSign, String key, boolean isEncrypted, long period, String encrypt);
}
