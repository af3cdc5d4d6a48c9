/*
 * Helpers for loading pages in an android.webkit.WebView with the app's identity and for tearing
 * WebViews down. getUA and the listener overload of loadUrlWithHeaders append an app marker to the
 * WebView user agent once. Both loadUrlWithHeaders overloads build token, user-agent, domain,
 * device and referer headers but send them only when isOwnHost accepts the target host.
 * releaseWebView detaches and destroys a view, then clears a static framework callback through
 * reflection in releaseAllWebViewCallback. resolveWebViewPlayVideoBug invokes a named no-argument
 * method reflectively.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.manager.BaseHJAccountHelper;

import sdk.device.DeviceInfoUtil;
import app.util.Logger;
import app.core.SdkConfig;
import app.di.component.ServerUrls;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class WebViewUtils {
    /**
     * Request header names used by loadUrlWithHeaders; HJ_CUSTOM_REFERER carries the last path
     * recorded by X5WebViewUtils.
     */
    public static final String HJ_USER_AGENT        = "HJUserAgent";
    public static final String X_USER_DOMAIN        = "X-USER-DOMAIN";
    public static final String ACCESS_TOKEN         = "access_token";
    public static final String HJ_CUSTOM_REFERER    = "Referer";

    /**
     * Without a WebView or its settings, the SDK-configured user agent is returned unchanged.
     * Otherwise "/HJApp 1.0/<package>" is appended unless already present, so repeated calls never
     * grow the string: "...Safari/537.36" becomes "...Safari/537.36/HJApp 1.0/<package>" once and
     * then stays. A null settings user agent is returned as null.
     */
    public static String getUA(Context context, WebView webView) {
        if (webView == null || webView.getSettings() == null) {
            return SdkConfig.getInstance().getUserAgent();
        }
        String userAgent = webView.getSettings().getUserAgentString();
        String uaPrefix = "/HJApp 1.0/" + context.getPackageName();
        if (userAgent != null && !userAgent.contains(uaPrefix)) {
            userAgent += uaPrefix;
        }
        return userAgent;
    }

    /**
     * The app's own hosts: the user's domains (BaseHJAccountHelper.isDomainOfUser) and the app's
     * server (ServerUrls); only these get the user headers.
     */
    public static boolean isOwnHost(Context context, String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        return BaseHJAccountHelper.isDomainOfUser(context, host)
                || host != null && host.equalsIgnoreCase(Uri.parse(ServerUrls.getBaseUrl()).getHost());
    }

    /**
     * 跳转时需要加token、UA、Domain; a host that is not the app's own (isOwnHost) gets none of them
     */
    public static void loadUrlWithHeaders(Context context, WebView webView, String url) {
        if (null != context && null != webView) {
            try {
                // Headers are assembled first, even though isOwnHost below may drop them for a
                // foreign host.
                HashMap<String, String> header = new HashMap<String, String>();
                header.put(ACCESS_TOKEN, AccountIntruder.getInstance().getUserToken());
                header.put(HJ_USER_AGENT, SdkConfig.getInstance().getUserAgent());
                header.put(X_USER_DOMAIN, BaseHJWebBrowserSDK.getxUserDomain());
                header.put("TracetNo", DeviceInfoUtil.getEncodedDeviceId(context));

                // referer 放在请求头中
                if (!TextUtils.isEmpty(X5WebViewUtils.getLastPath())) {
                    header.put(HJ_CUSTOM_REFERER, X5WebViewUtils.getLastPath());

                    Logger.info("hj_custom_referer", X5WebViewUtils.getLastPath());
                }

                // 重置UA
                if(null != webView.getSettings()) {
                    // The user agent is set on the settings for every host, unlike the headers, so
                    // foreign pages also see the app marker.
                    webView.getSettings().setUserAgentString(getUA(context, webView));
                }

                String loadUrl;
                // An empty url reloads whatever the WebView currently shows, with headers chosen
                // by that page's host.
                if (TextUtils.isEmpty(url)) {
                    loadUrl = webView.getUrl();
                }
                else {
                    loadUrl = url;
                }
                if (isOwnHost(context, loadUrl)) {
                    webView.loadUrl(loadUrl, header);
                } else {
                    webView.loadUrl(loadUrl);
                }
                if(null != webView.getSettings()) {
                    Logger.debug("new_userAgent: " + webView.getSettings().getUserAgentString());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // 通过反射清空 BrowserFrame 的静态 sConfigCallback 引用
    public static void releaseAllWebViewCallback() {
        // Before Jelly Bean, the static field is reached by following the declared types of
        // WebView.mWebViewCore and then mBrowserFrame; on later versions it is looked up on
        // android.webkit.BrowserFrame by name. Setting a static field needs no instance, hence
        // set(null, null). When the field or class does not exist on a platform, the exceptions
        // are swallowed and nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            }
            catch (NoSuchFieldException e){
            }
            catch (IllegalAccessException e) {
            }
        }
        else {
            try {
                Class<?> sConfigCallback = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallbackField = sConfigCallback.getDeclaredField("sConfigCallback");
                if (sConfigCallbackField != null) {
                    sConfigCallbackField.setAccessible(true);
                    sConfigCallbackField.set(null, null);
                }
            } catch (NoSuchFieldException e) {
            } catch (ClassNotFoundException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }

    /**
     * 从父容器中移除并 destroy该webview
     */
    public static void releaseWebView(WebView webView) {
        if (null != webView) {
            // The view is removed from its parent and its child views are cleared before destroy;
            // the parent is cast to ViewGroup.
            ViewParent container = webView.getParent();
            if (null != container) {
                ((ViewGroup) container).removeView(webView);
                webView.removeAllViews();
            }
            webView.destroy();
        }

        // Runs even when webView is null, so the static callback is cleared on every call.
        releaseAllWebViewCallback();
    }

    /**
     * 通过反射调用 WebView 上指定名称的无参方法
     */
    public static void resolveWebViewPlayVideoBug(WebView webView, String methodName) {
        if (webView == null) {
            return;
        }

        try {
            // getMethod finds only public no-argument methods, including inherited ones, e.g.
            // "onPause" calls webView.onPause(). Reflection errors are printed and ignored.
            Method method = webView.getClass().getMethod(methodName);
            method.invoke(webView);
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same header and host rules as the three-argument overload, but the user agent is
     * extended inline instead of through getUA, and listener.onLoadUrlStart fires just before the
     * load. When the WebView lacks settings, the user agent is left as is rather than replaced by
     * the SDK one.
     */
    public static void loadUrlWithHeaders(Context context, WebView webView, String url, OnLoadUrlListener listener) {
        if (null != context && null != webView) {
            try {
                HashMap<String, String> header = new HashMap<String, String>();
                header.put(ACCESS_TOKEN, AccountIntruder.getInstance().getUserToken());
                header.put(HJ_USER_AGENT, SdkConfig.getInstance().getUserAgent());
                header.put(X_USER_DOMAIN, BaseHJWebBrowserSDK.getxUserDomain());
                header.put("TracetNo", DeviceInfoUtil.getEncodedDeviceId(context));

                // referer 放在请求头中
                if (!TextUtils.isEmpty(X5WebViewUtils.getLastPath())) {
                    header.put(HJ_CUSTOM_REFERER, X5WebViewUtils.getLastPath());

                    Logger.info("hj_custom_referer", X5WebViewUtils.getLastPath());
                }

                // 重置UA
                if (null != webView.getSettings()) {
                    String oldUA = webView.getSettings().getUserAgentString();
                    Logger.debug("old_userAgent: " + oldUA);
                    String uaPrefix = "/HJApp 1.0/" + context.getPackageName();
                    // The contains check keeps the marker from being appended twice across
                    // repeated loads.
                    if (oldUA != null && !oldUA.contains(uaPrefix)) {
                        String newUA = oldUA + uaPrefix;
                        webView.getSettings().setUserAgentString(newUA);
                    }
                }

                // The listener is told only when context and webView are non-null and nothing
                // above has thrown. It fires before the host check, so foreign hosts trigger it
                // too.
                if (null != listener) {
                    listener.onLoadUrlStart();
                }

                String loadUrl;
                if (TextUtils.isEmpty(url)) {
                    loadUrl = webView.getUrl();
                }
                else {
                    loadUrl = url;
                }
                if (isOwnHost(context, loadUrl)) {
                    webView.loadUrl(loadUrl, header);
                } else {
                    webView.loadUrl(loadUrl);
                }
                if(null != webView.getSettings()) {
                    Logger.debug("new_userAgent: " + webView.getSettings().getUserAgentString());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callback for the listener overload of loadUrlWithHeaders, invoked synchronously on the
     * calling thread just before loadUrl.
     */
    public interface OnLoadUrlListener {
        public void onLoadUrlStart();
    }
}
