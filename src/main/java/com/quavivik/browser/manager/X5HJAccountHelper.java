package com.quavivik.browser.manager;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.common.preference.PreferenceHelper;
import com.tencent.smtt.sdk.CookieManager;
import android.view.View;

import java.util.List;

/**
 * Keeps the pages of the user's domains signed in as the app is: the token and the club-auth
 * cookie go into the cookie stores of both engines (X5 and the system WebView); an expired token
 * met in a page is refreshed.
 */
public class X5HJAccountHelper extends BaseHJAccountHelper {

    public static final String ACCESS_TOKEN_COOKIE = "access_token";

    /**
     * Writes the current token (or its removal, when logged out) into the cookies of the user's
     * domains, then calls back; the token synced is kept, so the next sync can tell whether the
     * account changed.
     */
    public static void syncAccount(Context context, Callback callback) {
        if (context != null) {
            String token = AccountIntruder.getInstance().getUserToken();
            for (String domain : DOMAINS) {
                setCookie(domain, cookie(ACCESS_TOKEN_COOKIE, token, domain));
            }
            PreferenceHelper.getInstance(context).putString(JS_WEB_VIEW_DOMAINS, TextUtils.join(REGULAR_EXPRESSION_COMMA, DOMAINS));
        }
        if (callback != null) {
            callback.success();
            callback.finish();
        }
        if (context != null) {
            String token = AccountIntruder.getInstance().getUserToken();
            PreferenceHelper.getInstance(context).putString(JS_WEB_VIEW_TOKEN, token == null ? "" : token);
        }
    }

    /**
     * Asks for a new club-auth cookie when the user is logged in and the one kept has expired.
     */
    public static void refreshClubAuthForNeed(final Context context, String reason) {
        if (context == null || !AccountIntruder.getInstance().isLogin()) {
            return;
        }
        long expireAt = parseLong(PreferenceHelper.getInstance(context).getString(JS_WEB_VIEW_ACCOUNT_COOKIE_EXPIRE_AT, "0"));
        if (expireAt > System.currentTimeMillis()) {
            return;
        }
        AccountIntruder.getInstance().requestClubAuth(new AccountHandler.RequestClubAuthCookieCallback() {
            @Override
            public void onSuccess(String name, String value, List<String> domains, long expireAt) {
                PreferenceHelper.getInstance(context).putString(JS_WEB_VIEW_ACCOUNT_COOKIE_NAME, name);
                PreferenceHelper.getInstance(context).putString(JS_WEB_VIEW_ACCOUNT_COOKIE_VALUE, value);
                PreferenceHelper.getInstance(context).putString(JS_WEB_VIEW_ACCOUNT_COOKIE_EXPIRE_AT, Long.toString(expireAt));
                if (domains != null && !TextUtils.isEmpty(name)) {
                    for (String domain : domains) {
                        setCookie(domain, cookie(name, value, domain));
                    }
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    /**
     * The page hit the token-expiry address: refresh the token, sync it into the page's cookies
     * and let the page reload; when the refresh fails the user is sent to log in.
     */
    public void interceptUrl(final Context context, View webView, String url, String currentUrl,
                             final OnRefreshTokenListener listener, final Callback callback) {
        AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
            @Override
            public void onSuccess() {
                syncAccount(context, new SimpleCallback() {
                    @Override
                    public void finish() {
                        if (listener != null) {
                            listener.onComplete();
                        }
                        if (callback != null) {
                            callback.finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                AccountIntruder.getInstance().startLoginActivity(context);
            }
        });
    }

    private static void setCookie(String domain, String cookie) {
        CookieManager x5CookieManager = CookieManager.getInstance();
        x5CookieManager.setAcceptCookie(true);
        x5CookieManager.setCookie(domain, cookie);
        x5CookieManager.flush();
        android.webkit.CookieManager systemCookieManager = android.webkit.CookieManager.getInstance();
        systemCookieManager.setAcceptCookie(true);
        systemCookieManager.setCookie(domain, cookie);
        systemCookieManager.flush();
    }

    static String cookie(String name, String value, String domain) {
        if (TextUtils.isEmpty(value)) {
            return name + "=; domain=" + domain + "; path=/; expires=Thu, 01 Jan 1970 00:00:00 GMT";
        }
        return name + "=" + value + "; domain=" + domain + "; path=/";
    }

    static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
