/*
 * Holds the preference keys and fixed values used for logged-in web view state, plus callback
 * interfaces for account operations, and decides whether a host belongs to the user's saved
 * domains. isDomainOfUser reads a comma-separated domain list from PreferenceHelper under
 * JS_WEB_VIEW_DOMAINS and tests each entry with matchesDomain, returning on the first hit.
 * Matching ignores case and a leading dot on the saved entry.
 */
package com.quavivik.browser.manager;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;

import java.util.Locale;

import app.util.Logger;

public class BaseHJAccountHelper {

    public static final String HJ_USER_AGENT                      = "HJUserAgent";
    /**
     * 过期的地址
     */
    public static final String INVALID_TOKEN_ERROR_URL            = "pass.example/m/expired.aspx";
    public static final String[] DOMAINS                          = { ".alpha.example", ".bravo.example", ".charlie.example",
            ".delta.example", ".echo.example" };
    /**
     * 保存用户域名列表的键
     */
    public static final String JS_WEB_VIEW_DOMAINS                = "js_web_view_domains";
    /**
     * 分割域名使用
     */
    public static final String REGULAR_EXPRESSION_COMMA           = ",";
    /**
     * 已登录用户cookie 名字
     */

    public static final String JS_WEB_VIEW_ACCOUNT_COOKIE_NAME    = "js_web_view_account_cookie_name";
    /**
     * 已登录用户cookie value
     */
    public static final String JS_WEB_VIEW_ACCOUNT_COOKIE_VALUE   = "js_web_view_account_cookie_value";
    /**
     * 已登录用户cookie expire at
     */
    public static final String JS_WEB_VIEW_ACCOUNT_COOKIE_EXPIRE_AT = "js_web_view_account_cookie_expire_at";
    /**
     * 已登录用户token
     */
    public static final String JS_WEB_VIEW_TOKEN                  = "js_web_view_token";
    /**
     * 回调接口
     */
    public interface Callback {
        /**
         * 成功
         */
        public void success();

        /**
         * 完成
         */
        public void finish();
    }

    /**
     * 操作完成接口
     */
    public abstract static class SimpleCallback implements Callback {

        /**
         * Empty by default, so subclasses only have to supply finish().
         */
        public void success() {

        }

        public abstract void finish();
    }

    /**
     * 刷新token 需要回调接口
     */
    public interface OnRefreshTokenListener {
        public void onComplete();
    }

    /**
     * Returns false for an empty host, an empty or missing saved list, or when no entry matches,
     * and true at the first matching entry.
     */
    public static boolean isDomainOfUser(Context context, String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        String domainString = PreferenceHelper.getInstance(context).getString(JS_WEB_VIEW_DOMAINS, "");
        if (TextUtils.isEmpty(domainString)) {
            return false;
        } else {
            // Entries are split on a plain comma with no trimming, so an entry with a surrounding
            // space will not equal a host.
            String[] domains = domainString.split(REGULAR_EXPRESSION_COMMA);
            for (int i = 0; i < domains.length; i++) {
                if (matchesDomain(domain, domains[i])) {
                    Logger.debug("kkkk", domain + " match domain:" + domains[i]);
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * The host must equal the bare pattern or end with a dot plus it: with pattern
     * ".alpha.example", host "M.Alpha.example" lowers to "m.alpha.example" and matches, while
     * "xalpha.example" does not because the dot boundary is required.
     */
    private static boolean matchesDomain(String host, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return false;
        }
        // Empty or dot-only patterns yield an empty bare domain and are rejected below, so they
        // cannot match every host through the suffix test.
        String bare = (pattern.startsWith(".") ? pattern.substring(1) : pattern).toLowerCase(Locale.US);
        if (bare.length() == 0) {
            return false;
        }
        String lowerHost = host.toLowerCase(Locale.US);
        return lowerHost.equals(bare) || lowerHost.endsWith("." + bare);
    }
}
