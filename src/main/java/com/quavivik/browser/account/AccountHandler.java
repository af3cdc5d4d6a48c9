package com.quavivik.browser.account;

import android.content.Context;

import java.util.List;

/**
 * What the browser needs from the app's account: tokens, login state, token refresh and the
 * club-auth cookie. The app installs its implementation through AccountIntruder.
 */
public interface AccountHandler {

    interface Callback {
        void onSuccess();

        void onFailure();
    }

    interface RequestClubAuthCallback {
        void onSuccess(String name, String value, List<String> domains);

        void onFailure(int code);
    }

    interface RequestClubAuthCookieCallback {
        void onSuccess(String name, String value, List<String> domains, long expireAt);

        void onFailure(int code);
    }

    void refreshToken(Callback callback);

    void closeTrial();

    void requestClubAuth(RequestClubAuthCallback callback);

    void requestClubAuth(RequestClubAuthCookieCallback callback);

    int getInvalidAccessTokenCode();

    boolean isLogin();

    String getRefreshToken();

    String getUserToken();

    void startLoginActivity(Context context);
}
