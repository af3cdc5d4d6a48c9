/*
 * Web view that first fetches a widget's info from the store API and then loads the entry page
 * named in it. loadWidget clears the view to a blank page, starts the request and reports its
 * start, failure or success to the single open listener; on success it records the entry page and
 * loads it. reload uses this state: after a successful request it reloads the entry page,
 * otherwise it repeats the info request. WidgetChromeClient supplies empty defaults for the web
 * settings callback.
 */
package com.quavivik.widget.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import app.widget.WidgetStoreApi;

import java.util.Map;

/**
 * Widget容器WebView：获取Widget信息后加载其入口页
 */
public class WidgetWebView extends HJWebView {
    /**
     * URL from the last loadWidget call, kept so reload can repeat the info request after a
     * failure.
     */
    private String widgetUrl;
    /**
     * True only after an info request has returned data. It is reset at the start of each
     * loadWidget call and on failure, and it chooses reload's path.
     */
    private boolean loadSucceeded;

    private WidgetOpenListener openListener;
    /**
     * Entry page from the last successful response; null until a request succeeds.
     */
    private String entryPage = null;

    /**
     * WebView回调的空实现
     */
    public static abstract class WidgetChromeClient implements HJWebView.JSWebSettingsCallback {

        /**
         * Every hook here does nothing: boolean hooks return false and intercept hooks return
         * null, so subclasses override only the callbacks they need.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        }

        @Override
        public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return false;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return false;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   JsResult result) {
            return false;
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            return false;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public boolean onJsTimeout() {
            return false;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        }

        @Override
        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        }

        @Override
        public void openFileChooser(ValueCallback valueCallback) {
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }

    public WidgetWebView(Context context) {
        super(context);
    }

    public WidgetWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 加载空白页面，配合release使用
     */
    public void loadBlankPage() {
        // Used to clear the previous widget before a new info request, before destroying, and as
        // the placeholder for non-transparent widgets.
        loadUrl("about:blank");
    }

    /**
     * 加载透明页面
     */
    public void loadTransparentPage() {
        // The body has a transparent background and no margin or padding, so the view's
        // transparent background shows through with no white edge.
        String source = "<!doctype html><html><body style=\"background: transparent; margin: 0; padding: 0;\"></body></html>";
        // No base URL or history URL is given; the page exists only to show an empty transparent
        // surface.
        loadDataWithBaseURL(null, source, "text/html", "utf-8", null);
    }

    /**
     * 回收资源
     */
    public void release() {
        // The view is first cleared to a blank page, then paused and emptied of child views before
        // destroy; it must not be used after this call.
        this.loadBlankPage();
        onPause();
        removeAllViews();
        destroy();
    }

    public void loadWidget(Context context, final String widgetUrl) {
        this.widgetUrl = widgetUrl;
        // Reset before the request so that a reload during the request repeats the info request
        // rather than loading a stale entry page.
        loadSucceeded = false;
        // Clears the previous widget's page so it does not stay visible while the new info is
        // fetched.
        loadBlankPage();
        WidgetStoreApi.loadWidget(context, widgetUrl, new RestVolleyCallback<WidgetResponse>() {
            @Override
            public void onStart(RestVolleyRequest request) {
                super.onStart(request);
                if (openListener != null) {
                    openListener.onWidgetLoadStarted(widgetUrl);
                }
            }

            @Override
            public void onFail(int statusCode, WidgetResponse response, Map<String, String> requestHeaders, boolean isReLogin, long systemTime, String errorMessage) {
                loadSucceeded = false;
                if (openListener != null) {
                    openListener.onWidgetError(statusCode, response, requestHeaders, isReLogin, systemTime, errorMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, WidgetResponse response, Map<String, String> requestHeaders, boolean isReLogin, long systemTime, String errorMessage) {
                // A success with no response or no data is handled as a failure with the same
                // arguments, so the listener gets onWidgetError.
                if (response != null && response.getData() != null) {
                    widgetInfoLoaded = true;
                    loadSucceeded = true;
                    if (openListener != null) {
                        // The listener runs before the entry page loads; WidgetView loads its
                        // placeholder page here, so the entry page load below is issued last.
                        openListener.onWidgetLoaded(response.getData());
                    }
                    entryPage = response.getData().getEntryPage();
                    // entryPage is stored first so that reload can load it again later.
                    loadUrl(entryPage);
                } else {
                    onFail(statusCode, response, requestHeaders, isReLogin, systemTime, errorMessage);
                }
            }
        });
    }

    @Override
    public void reload() {
        if (loadSucceeded) {
            if (TextUtils.isEmpty(entryPage)) {
                super.reload();
            } else {
                loadUrl(entryPage);
            }
        } else {
            // Starts a full info request again, which clears to a blank page and fires
            // onWidgetLoadStarted once the request starts.
            loadWidget(getContext(), widgetUrl);
        }
    }

    public void setJSWebSettingsCallback(WidgetChromeClient callback) {
        super.setJSWebSettingsCallback(callback);
    }

    public void setWidgetOpenListener(WidgetOpenListener widgetOpenListener) {
        // Only one listener is kept; each callback checks it for null, so events before this call
        // are dropped.
        openListener = widgetOpenListener;
    }

    /**
     * onWidgetLoadStarted is called with the widget URL when the info request starts. Failures
     * arrive through onWidgetError.
     */
    public interface WidgetOpenListener {
        void onWidgetLoaded(WidgetManifest widgetManifest);

        void onWidgetLoadStarted(String widgetUrl);

        void onWidgetError(int statusCode, WidgetResponse response, Map<String, String> requestHeaders, boolean isReLogin, long systemTime, String errorMessage);
    }

}
