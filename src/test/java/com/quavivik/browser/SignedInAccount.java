package com.quavivik.browser;

import android.content.Context;

import com.quavivik.browser.account.AccountHandler;

/**
 * The account the app hands the browser through AccountIntruder (the app's own handler sits in
 * the account manager), here for one signed-in user: a refresh swaps the token for the next one
 * given, or fails when none is left; login requests are counted.
 */
public class SignedInAccount implements AccountHandler {

    public String token;
    public String nextToken;
    public int loginRequests;

    public SignedInAccount(String token, String nextToken) {
        this.token = token;
        this.nextToken = nextToken;
    }

    @Override
    public void refreshToken(Callback callback) {
        if (nextToken == null) {
            callback.onFailure();
            return;
        }
        token = nextToken;
        nextToken = null;
        callback.onSuccess();
    }

    @Override
    public void closeTrial() {
    }

    @Override
    public void requestClubAuth(RequestClubAuthCallback callback) {
        callback.onFailure(-1);
    }

    @Override
    public void requestClubAuth(RequestClubAuthCookieCallback callback) {
        callback.onFailure(-1);
    }

    @Override
    public int getInvalidAccessTokenCode() {
        return 0;
    }

    @Override
    public boolean isLogin() {
        return token != null;
    }

    @Override
    public String getRefreshToken() {
        return "";
    }

    @Override
    public String getUserToken() {
        return token;
    }

    @Override
    public void startLoginActivity(Context context) {
        loginRequests++;
    }
}
