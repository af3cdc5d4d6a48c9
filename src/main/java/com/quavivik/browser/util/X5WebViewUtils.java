package com.quavivik.browser.util;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import app.core.SdkConfig;
import sdk.device.DeviceInfoUtil;

/**
 * Loads pages into the X5 WebView with the user's headers (token, UA, user domain, TracetNo and
 * the page before as Referer), as WebViewUtils does for the system WebView; as there, only the app's
 * own hosts (WebViewUtils.isOwnHost) get them.
 */
public class X5WebViewUtils {

    private static String sLastPath;

    public static String getLastPath() {
        return sLastPath;
    }

    public static void loadUrlWithHeaders(Context context, WebView webView, String url) {
        loadUrlWithHeaders(context, webView, url, null);
    }

    /**
     * The page's own headers go on top of the user headers; a host that is not the app's own gets
     * the page's own headers alone.
     */
    public static void loadUrlWithHeaders(Context context, WebView webView, String url, Map<String, String> headers) {
        if (null == context || null == webView) {
            return;
        }
        HashMap<String, String> header = new HashMap<String, String>();
        header.put(WebViewUtils.ACCESS_TOKEN, AccountIntruder.getInstance().getUserToken());
        header.put(WebViewUtils.HJ_USER_AGENT, SdkConfig.getInstance().getUserAgent());
        header.put(WebViewUtils.X_USER_DOMAIN, BaseHJWebBrowserSDK.getxUserDomain());
        header.put("TracetNo", DeviceInfoUtil.getEncodedDeviceId(context));
        if (!TextUtils.isEmpty(sLastPath)) {
            header.put(WebViewUtils.HJ_CUSTOM_REFERER, sLastPath);
        }
        if (headers != null) {
            header.putAll(headers);
        }
        if (null != webView.getSettings()) {
            String userAgent = webView.getSettings().getUserAgentString();
            String uaSuffix = "/HJApp 1.0/" + context.getPackageName();
            if (userAgent != null && !userAgent.contains(uaSuffix)) {
                webView.getSettings().setUserAgentString(userAgent + uaSuffix);
            }
        }
        String loadUrl = TextUtils.isEmpty(url) ? webView.getUrl() : url;
        if (TextUtils.isEmpty(loadUrl)) {
            return;
        }
        webView.loadUrl(loadUrl, WebViewUtils.isOwnHost(context, loadUrl) ? header : headers);
        sLastPath = loadUrl;
    }
}
