package com.quavivik.browser.account;

import android.content.Context;

/**
 * The browser's door to the app's account: hands each call on to the AccountHandler the app
 * set, and answers "not logged in" while none is set.
 */
public class AccountIntruder {

    private static volatile AccountIntruder sInstance;
    private AccountHandler mAccountHandler;

    public static AccountIntruder getInstance() {
        if (sInstance == null) {
            synchronized (AccountIntruder.class) {
                if (sInstance == null) {
                    sInstance = new AccountIntruder();
                }
            }
        }
        return sInstance;
    }

    public void setAccountHandler(AccountHandler accountHandler) {
        mAccountHandler = accountHandler;
    }

    public AccountHandler getAccountHandler() {
        return mAccountHandler;
    }

    public String getUserToken() {
        return mAccountHandler == null ? "" : mAccountHandler.getUserToken();
    }

    public String getRefreshToken() {
        return mAccountHandler == null ? "" : mAccountHandler.getRefreshToken();
    }

    public boolean isLogin() {
        return mAccountHandler != null && mAccountHandler.isLogin();
    }

    public int getInvalidAccessTokenCode() {
        return mAccountHandler == null ? 0 : mAccountHandler.getInvalidAccessTokenCode();
    }

    public void refreshToken(AccountHandler.Callback callback) {
        if (mAccountHandler != null) {
            mAccountHandler.refreshToken(callback);
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    public void requestClubAuth(AccountHandler.RequestClubAuthCookieCallback callback) {
        if (mAccountHandler != null) {
            mAccountHandler.requestClubAuth(callback);
        } else if (callback != null) {
            callback.onFailure(-1);
        }
    }

    public void closeTrial() {
        if (mAccountHandler != null) {
            mAccountHandler.closeTrial();
        }
    }

    public void startLoginActivity(Context context) {
        if (mAccountHandler != null) {
            mAccountHandler.startLoginActivity(context);
        }
    }
}
