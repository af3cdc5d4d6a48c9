// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by any registry): the sign-in
// through the Weibo app. No Weibo app can be here: a sign-in fails at once unless the app is
// installed, and then waits for the result the activity hands to authorizeCallBack.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Activity activity;
    private WbAuthListener pending;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onFailure(new WbConnectErrorMessage("-1", "weibo client not installed"));
            return;
        }
        pending = listener;
        Intent intent = new Intent().setPackage(WEIBO_PACKAGE).setAction("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY");
        activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
    }

    /** The Weibo app's answer: uid, access_token, expires_in (seconds); nothing when cancelled. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || pending == null) {
            return;
        }
        WbAuthListener listener = pending;
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.cancel();
            return;
        }
        long expiresIn = 0;
        try {
            expiresIn = Long.parseLong(String.valueOf(data.getStringExtra("expires_in")));
        } catch (NumberFormatException e) {
            expiresIn = 0;
        }
        Oauth2AccessToken token = new Oauth2AccessToken(data.getStringExtra("uid"),
                data.getStringExtra("access_token"), System.currentTimeMillis() + expiresIn * 1000L);
        if (token.isSessionValid()) {
            listener.onSuccess(token);
        } else {
            listener.onFailure(new WbConnectErrorMessage(data.getStringExtra("error_code"), data.getStringExtra("error")));
        }
    }
}
