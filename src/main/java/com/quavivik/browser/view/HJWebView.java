package com.quavivik.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

import app.bridge.JsCallback;

/**
 * The system-WebView browser's WebView (and the widget container's base): runs the bridge's scripts (JsCallback), hands the engine's client
 * events on to the HJWebViewLayout it sits in and to the page's JSWebSettingsCallback, and
 * carries the page options (long press, debugging, SSL errors, loading page).
 */
public class HJWebView extends WebView implements JsCallback {

    /**
     * The WebViewClient and WebChromeClient events a screen can follow.
     */
    public interface JSWebSettingsCallback {
        void doUpdateVisitedHistory(WebView view, String url, boolean isReload);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);

        void onReceivedTitle(WebView view, String title);

        void onProgressChanged(WebView webView, int progress);

        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();

        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        boolean onJsConfirm(WebView view, String url, String message, JsResult result);

        boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

        boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

        boolean onJsTimeout();

        boolean onConsoleMessage(ConsoleMessage consoleMessage);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        WebResourceResponse shouldInterceptRequest(WebView view, String url);

        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

        void openFileChooser(ValueCallback callback);

        void openFileChooser(ValueCallback callback, String acceptType);

        void openFileChooser(ValueCallback callback, String acceptType, String capture);

        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                WebChromeClient.FileChooserParams fileChooserParams);
    }

    public interface LoadingVisibleCallback {
        void setLoadingVisible(boolean isStart);
    }

    private final WebViewPageState mState = new WebViewPageState();
    private JSWebSettingsCallback mJSWebSettingsCallback;
    private LoadingVisibleCallback mLoadingVisibleCallback;

    public HJWebView(Context context) {
        super(context);
        init();
    }

    public HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HJWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setWebViewClient(new HJWebViewClient());
        setWebChromeClient(new HJWebChromeClient());
        setOnLongClickListener(mState);
    }

    /**
     * Runs a bridge script ("javascript:...") in the page, on the main thread.
     */
    @Override
    public void onCallJS(final String script) {
        mState.onMainThread(new Runnable() {
            @Override
            public void run() {
                loadUrl(script);
            }
        });
    }

    public void setJSWebSettingsCallback(JSWebSettingsCallback callback) {
        mJSWebSettingsCallback = callback;
    }

    public JSWebSettingsCallback getJSWebSettingsCallback() {
        return mJSWebSettingsCallback;
    }

    public void setLoadingVisibleCallback(LoadingVisibleCallback callback) {
        mLoadingVisibleCallback = callback;
    }

    /**
     * Shows (true) or hides the loading page, as the page asks through the bridge.
     */
    public void setLoadingVisible(boolean isVisible) {
        if (mLoadingVisibleCallback != null) {
            mLoadingVisibleCallback.setLoadingVisible(isVisible);
        }
    }

    public void setSupportLongPress(boolean isSupportLongPress) {
        mState.mIsSupportLongPress = isSupportLongPress;
    }

    public void setIsEnableWebViewDebugable(boolean isEnable) {
        WebView.setWebContentsDebuggingEnabled(isEnable);
    }

    public void setIsSkipSslError(boolean isSkipSslError) {
        mState.mIsSkipSslError = isSkipSslError;
    }

    public List<OnTouchListener> getWebViewOnTouchListenerList() {
        return mState.mWebViewOnTouchListenerList;
    }

    /**
     * Page events for subclasses (the widget container); nothing here.
     */
    protected void onClientPageStarted(WebView view, String url, Bitmap favicon) {
    }

    protected void onClientPageFinished(WebView view, String url) {
    }

    protected void onClientReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    private HJWebViewLayout getLayout() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof HJWebViewLayout)) {
            parent = parent.getParent();
        }
        return (HJWebViewLayout) parent;
    }

    private class HJWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mJSWebSettingsCallback != null && mJSWebSettingsCallback.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            HJWebViewLayout layout = getLayout();
            return layout != null && layout.shouldOverrideUrlLoadingProxy(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.doUpdateVisitedHistory(view, url, isReload);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onClientPageStarted(view, url, favicon);
            HJWebViewLayout layout = getLayout();
            if (layout != null) {
                layout.onPageStartedProxy(view, url, favicon);
            }
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onClientPageFinished(view, url);
            HJWebViewLayout layout = getLayout();
            if (layout != null) {
                layout.onPageFinishedProxy(view, url);
            }
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            onClientReceivedError(view, errorCode, description, failingUrl);
            HJWebViewLayout layout = getLayout();
            if (layout != null) {
                layout.onReceivedErrorProxy(view, errorCode, description, failingUrl);
            }
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // only the main frame's error fails the page
            if (request != null && !request.isForMainFrame()) {
                return;
            }
            if (error != null) {
                onClientReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                        request == null ? null : String.valueOf(request.getUrl()));
            }
            HJWebViewLayout layout = getLayout();
            if (layout != null) {
                layout.onReceivedErrorProxy(view, request, error);
            }
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onReceivedError(view, request, error);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (mState.mIsSkipSslError) {
                handler.proceed();
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            HJWebViewLayout layout = getLayout();
            WebResourceResponse response = layout == null ? null : layout.shouldInterceptRequestProxy(view, url);
            if (response == null && mJSWebSettingsCallback != null) {
                response = mJSWebSettingsCallback.shouldInterceptRequest(view, url);
            }
            return response;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            HJWebViewLayout layout = getLayout();
            WebResourceResponse response = layout == null ? null : layout.shouldInterceptRequestProxy(view, request);
            if (response == null && mJSWebSettingsCallback != null) {
                response = mJSWebSettingsCallback.shouldInterceptRequest(view, request);
            }
            return response;
        }
    }

    private class HJWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
            HJWebViewLayout layout = getLayout();
            if (layout != null) {
                layout.onProgressChangedProxy(view, progress);
            }
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onProgressChanged(view, progress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            HJWebViewLayout layout = getLayout();
            if (layout != null) {
                layout.onReceivedTitleProxy(view, title);
            }
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            HJWebViewLayout layout = getLayout();
            if (layout != null) {
                layout.onConsoleMessageProxy(consoleMessage);
            }
            return mJSWebSettingsCallback != null && mJSWebSettingsCallback.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            HJWebViewLayout layout = getLayout();
            if (layout != null) {
                layout.onShowCustomViewProxy(view, callback);
            }
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            HJWebViewLayout layout = getLayout();
            if (layout != null) {
                layout.onHideCustomViewProxy();
            }
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onHideCustomView();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mJSWebSettingsCallback != null ? mJSWebSettingsCallback.onJsAlert(view, url, message, result)
                    : super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mJSWebSettingsCallback != null ? mJSWebSettingsCallback.onJsConfirm(view, url, message, result)
                    : super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mJSWebSettingsCallback != null
                    ? mJSWebSettingsCallback.onJsPrompt(view, url, message, defaultValue, result)
                    : super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return mJSWebSettingsCallback != null ? mJSWebSettingsCallback.onJsBeforeUnload(view, url, message, result)
                    : super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsTimeout() {
            return mJSWebSettingsCallback != null ? mJSWebSettingsCallback.onJsTimeout() : super.onJsTimeout();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            HJWebViewLayout layout = getLayout();
            if (layout != null && layout.openFileChooserProxy(webView, filePathCallback, fileChooserParams)) {
                return true;
            }
            return mJSWebSettingsCallback != null
                    && mJSWebSettingsCallback.openFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
