package account.api;

import android.content.Context;

import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import account.data.StringResultA;
import app.core.SdkConfig;

/**
 * Uploads a user's avatar image to the pass API (multipart POST /user/avatar); the result's data
 * is the new avatar's URL.
 */
public class AvatarUploader extends ApiRequester {

    @Override
    public String getBaseUrl() {
        return AccountApi2.getInstance().getBaseUrl();
    }

    public void uploadAvatar(Context context, String uid, String filePath, RestVolleyCallback<StringResultA> callback) {
        Map<String, Object> paramsMap = new HashMap<>(3);
        paramsMap.put("access_token", SdkConfig.getInstance().getAccessToken());
        paramsMap.put("user_id", uid);
        paramsMap.put("avatar", new File(filePath));
        postRequest(context, "/user/avatar", StringResultA.class, callback, paramsMap);
    }
}
