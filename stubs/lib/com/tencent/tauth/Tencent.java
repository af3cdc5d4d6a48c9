// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (not served by any registry). There is
// no QQ app here: login and share report "QQ not installed" unless a login result comes back
// through handleLoginData (the result intent's "key_response" JSON), which also opens a session.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int ERROR_NOT_INSTALLED = -6;
    public static final String KEY_RESPONSE = "key_response";

    private final String appId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", scope));
        return ERROR_NOT_INSTALLED;
    }

    public boolean handleLoginData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onCancel();
            return false;
        }
        try {
            JSONObject json = new JSONObject(response);
            accessToken = json.optString("access_token", null);
            listener.onComplete(json);
            return true;
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad login response", response));
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
    }
}
