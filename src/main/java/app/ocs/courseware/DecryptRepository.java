package app.ocs.courseware;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.mitalia.makerx.ocs.decrypt.model.HostType;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptModel;
import com.quavivik.restvolley.webapi.RestVolleyResponse;

import app.ocs.courseware.callback.DecryptCallback;
import app.ocs.courseware.config.HostConfig;
import app.sdk.common.util.HashUtils;
import ocs.courseware.util.RestVolleyHelper;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a courseware's contents (v5.3) with the public key the callback gives, keeps the
 * encrypted answer with its cipher key and Last-Modified in the decryptor's cache, and decrypts
 * it, fresh or cached, through the callback. Statuses: the server's own nonzero status, -990
 * empty data, -996 no cached answer, -997 request failed, -999 unreadable answer or content, or
 * the decrypt error.
 */
public final class DecryptRepository {
    private static final String CACHE_PREFIX = "courseware_5.3_";

    private DecryptRepository() {
    }

    private static String cacheKey(String userId, long coursewareId) {
        return HashUtils.Md5Helper.md5(CACHE_PREFIX + userId + coursewareId);
    }

    public static String getLastModified(String userId, long coursewareId) {
        CachedAnswer answer = read(userId, coursewareId);
        return answer == null ? null : answer.lastModified;
    }

    public static void clearCoursewareCache(String userId, long coursewareId) {
        CoursewareDecryptor.removeCache(cacheKey(userId, coursewareId));
    }

    public static OCSDecryptData getCachedCourseware(String userId, long coursewareId, String userSign,
                                                     String tenantId, DecryptCallback callback) {
        CachedAnswer answer = read(userId, coursewareId);
        if (answer == null) {
            return failure(-996, "no cached courseware");
        }
        return decrypt(userId, coursewareId, userSign, answer, callback);
    }

    public static OCSDecryptData getCourseware(String userId, long coursewareId, String userSign, String tenantId,
                                               DecryptCallback callback, String xHeader) throws IOException {
        String url = HostConfig.getHost(HostType.INTERFACE) + "/v5.3/courseware_contents/" + coursewareId;
        if (TextUtils.isEmpty(userSign)) {
            userSign = callback.getUserSign(url, "/v5.3/courseware_contents/" + coursewareId, coursewareId, tenantId);
        }
        Map<String, String> params = new HashMap<>();
        params.put("key", callback.getPublicKey(userId, coursewareId));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-User-Sign", userSign);
        headers.put("X-Tenant-ID", tenantId);
        if (!TextUtils.isEmpty(xHeader)) {
            headers.put("X-Header", xHeader);
        }
        RestVolleyResponse response = RestVolleyHelper.get(url, params, headers);
        if (response == null || response.data == null) {
            return failure(-997, "courseware request failed");
        }
        CachedAnswer answer = new CachedAnswer();
        try {
            JSONObject body = new JSONObject((String) response.data);
            int status = body.optInt("status", -999);
            if (status != 0) {
                return failure(status, body.optString("message"));
            }
            answer.data = body.optString("data");
        } catch (Exception e) {
            return failure(-999, "unreadable courseware answer");
        }
        if (TextUtils.isEmpty(answer.data)) {
            return failure(-990, "empty courseware");
        }
        Map<?, ?> responseHeaders = response.headers;
        if (responseHeaders != null) {
            answer.cipherKey = (String) responseHeaders.get("cipherKey");
            answer.lastModified = (String) responseHeaders.get("Last-Modified");
            answer.encrypted = Boolean.parseBoolean((String) responseHeaders.get("encrypted"));
        }
        OCSDecryptData result = decrypt(userId, coursewareId, userSign, answer, callback);
        if (result.status == 0) {
            CoursewareDecryptor.putCache(cacheKey(userId, coursewareId), new Gson().toJson(answer));
        }
        return result;
    }

    private static OCSDecryptData decrypt(String userId, long coursewareId, String userSign,
                                          CachedAnswer answer, DecryptCallback callback) {
        OCSDecryptModel model = callback.decryptModelResult(userId, coursewareId, userSign,
                answer.cipherKey, answer.encrypted, 0, answer.data);
        if (model.errorCode != 0) {
            return failure(model.errorCode, "courseware decrypt failed");
        }
        OCSDecryptData result = new OCSDecryptData();
        try {
            result.data = new Gson().fromJson(new String(model.data, StandardCharsets.UTF_8), CoursewareModel.class);
        } catch (RuntimeException e) {
            return failure(-999, "unreadable courseware");
        }
        if (result.data == null) {
            return failure(-999, "unreadable courseware");
        }
        result.status = 0;
        return result;
    }

    private static CachedAnswer read(String userId, long coursewareId) {
        String json = CoursewareDecryptor.getCache(cacheKey(userId, coursewareId));
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, CachedAnswer.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static OCSDecryptData failure(int status, String message) {
        OCSDecryptData data = new OCSDecryptData();
        data.status = status;
        data.message = message;
        return data;
    }

    /** The server's answer as it came: still encrypted. */
    private static final class CachedAnswer {
        String data;
        String cipherKey;
        boolean encrypted;
        String lastModified;
    }
}
