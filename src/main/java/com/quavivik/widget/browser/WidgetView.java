/*
 * Hosts a widget web page in a layout made of the web view, a loading overlay, a refresh overlay
 * shown on failure, and a minimize button. Loading starts with loadWidget, which hands the key to
 * the web view. The open listener and status listener installed here react to the info request and
 * to page loads: they toggle the overlays, apply the manifest's container styles and send BI
 * events, then forward each event to the caller's own listener. The show, hide, maximize,
 * minimize, close and notify actions run on the UI thread and are passed to the window listener.
 * The manifest from the last successful info request decides whether the minimize button appears.
 */
package com.quavivik.widget.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.quavivik.widget.R;
import com.quavivik.widget.response.WidgetManifest;
import com.quavivik.widget.response.WidgetResponse;

import app.widget.WidgetJsInterface;
import app.widget.WidgetManifestUtil;
import app.widget.bridge.BiParameter;
import app.widget.bridge.BiReporter;
import app.widget.callback.WidgetWebViewListener;
import app.util.Logger;

import java.util.Map;

public class WidgetView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout loadingView;
    private WidgetWebView webView;
    private RelativeLayout refreshView;
    private ImageView minimizeImageView;
    /**
     * Key from the last loadWidget call. setBIParameter copies it into the BI parameter only if it
     * is already set, so loadWidget must run first for reports to carry the key.
     */
    private String widgetKey;
    /**
     * Common fields sent with every BI report; it stays null until setBIParameter receives a
     * non-null value.
     */
    private BiParameter biParameter;
    /**
     * Manifest from the last successful info request. It is cleared to null when a new request
     * starts, so style checks read null while loading.
     */
    private WidgetManifest widgetManifest;
    private WidgetWindowListener windowListener;

    /**
     * The callback name is placed inside quotes, while the data is inserted raw as a JavaScript
     * expression; callback "share" with empty data gives
     * javascript:HJApp.invokeFromNative("share",{}).
     */
    public static final String JS_INVOKE_FORMAT = "javascript:HJApp.invokeFromNative(\"%s\",%s)";
    public static final String EMPTY_JSON = "{}";

    public WidgetView(Context context) {
        super(context);
        initView(context);
    }

    public WidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated without a parent and then added as this view's only child, so the
        // child views below are looked up in it before it is attached.
        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_view, null, false);
        webView = (WidgetWebView) rootView.findViewById(R.id.widgetWebView);
        minimizeImageView = (ImageView) rootView.findViewById(R.id.minWidgetImageView);
        refreshView = (RelativeLayout) rootView.findViewById(R.id.refreshWidgetView);
        loadingView = (RelativeLayout) rootView.findViewById(R.id.loadingWidgetView);

        // 默认不显示最小化按钮
        minimizeImageView.setVisibility(GONE);
        // This view acts as the click listener; onClick matches the button id and calls
        // minimizeWidget.
        minimizeImageView.setOnClickListener(this);

        loadingView.setVisibility(GONE);
        refreshView.setVisibility(GONE);

        // The overlays only log their clicks; having a click listener makes them consume taps, so
        // touches on an overlay do not reach the web view under it.
        loadingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("Widget_Log", "拦截点击Loading事件");
            }
        });

        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("Widget_Log", "拦截点击Refresh事件");
            }
        });

        addView(rootView);
    }

    /**
     * 是否有最小化按钮
     */
    private boolean hasMinimizeButton() {
        // Reads the manifest stored by onWidgetLoaded, so the answer changes as each new info
        // request clears and then replaces it.
        return WidgetManifestUtil.hasContainerStyle(widgetManifest, "MINIMIZE_BUTTON");
    }

    /**
     * 显示/隐藏最小化按钮
     */
    private void setMinimizeButtonVisibility(final boolean visible) {
        // The change is sent through the hosting Activity, so this view's context must be an
        // Activity; when called on the UI thread, runOnUiThread runs it at once.
        Logger.log("Widget_Log", (visible ? "显示"
                : "隐藏") + "最小化按钮");
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                minimizeImageView.setVisibility(visible ? VISIBLE : GONE);
            }
        });
    }

    /**
     * 调用BI上报
     */
    public void reportEvent(String event) {
        BiReporter.reportEvent(event, biParameter);
    }

    public BiParameter getBIParameter() {
        return biParameter;
    }

    /**
     * 设置BI上报基本数据通用参数
     *
     * @param biParameter 必要参数
     */
    public void setBIParameter(BiParameter biParameter) {
        if (biParameter == null) {
            return;
        }
        // The key is written into the caller's parameter object before it is stored; a null
        // argument is ignored and keeps the previous parameter.
        if (!TextUtils.isEmpty(widgetKey)) {
            biParameter.setWidgetKey(widgetKey);
        }
        this.biParameter = biParameter;
    }

    public void reloadWidget() {
        // WidgetWebView.reload either reloads the entry page or repeats the info request,
        // depending on whether the last request succeeded.
        webView.reload();
        reportEvent("widget_app_tap_reload");
    }

    public void loadWidget(Context context, String widgetKey) {
        this.widgetKey = widgetKey;
        // Progress of this load arrives through the open and status listeners installed by
        // setWidgetOpenListener and setWidgetStatusListener.
        webView.loadWidget(context, widgetKey);
    }

    /**
     * 设置WebView布局属性的回调
     *
     * @param callback see {@link WidgetWebView.WidgetChromeClient}
     */
    public void setJSWebSettingsCallback(WidgetWebView.WidgetChromeClient callback) {
        webView.setJSWebSettingsCallback(callback);
    }

    /**
     * 设置最小化Widget后浮窗图标的图片资源
     */
    public void setMinWidgetDrawableId(@DrawableRes int resId) {
        minimizeImageView.setImageResource(resId);
    }

    /**
     * 添加JavaScript接口
     */
    public void addJsInterface(WidgetJsInterface jsInterface, String interfaceName) {
        webView.addJavascriptInterface(jsInterface, interfaceName);
    }

    /**
     * 设置加载失败的视图
     */
    public void setRefreshView(View view) {
        // Replaces any earlier custom content, so the overlay holds only the given view.
        refreshView.removeAllViews();
        refreshView.addView(view);
    }

    /**
     * 设置加载中的Loading视图
     */
    public void setLoadingView(View view) {
        loadingView.removeAllViews();
        loadingView.addView(view);
    }

    /**
     * 调用JavaScript,从原生调用js方法
     *
     * @param callback js代理方法名
     * @param data     待调用json参数
     */
    public void invokeJsFromNative(final String callback, final String data) {
        // Null or empty data becomes "{}" so the JavaScript call always receives an object
        // argument.
        final String json = TextUtils.isEmpty(data) ? EMPTY_JSON : data;
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // webView is null after destroy, so a call that was queued before destroy does
                // nothing.
                if (webView != null) {
                    webView.loadUrl(String.format(JS_INVOKE_FORMAT, callback, json));
                }
            }
        });
    }

    /**
     * 隐藏Widget
     */
    public void hideWidget() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                if (windowListener != null) {
                    // The listener is told only after the view is hidden, and on the UI thread.
                    windowListener.onHideWidget();
                }
            }
        });
    }

    /**
     * 销毁WidgetView实例，回收资源
     */
    public void destroy() {
        if (webView != null) {
            // The web view is detached from its parent before release, so the layout no longer
            // holds a destroyed view.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.release();
            webView = null;
        }
        // The report is still sent after the web view is gone, because it needs only biParameter.
        reportEvent("widget_app_destroy");
    }


    //********************************************* 相关回调监听 ************************************************

    /**
     * WidgetView窗口状态监听器，例如关闭/显示Widget
     */
    public interface WidgetWindowListener {
        /**
         * 显示Widget时回调
         */
        void onShowWidget();

        /**
         * 隐藏Widget时回调
         */
        void onHideWidget();

        /**
         * 最大化Widget时回调
         */
        void onMaximizeWidget();

        /**
         * 最小化Widget时回调
         */
        void onMinimizeWidget();

        /**
         * 通知宿主App
         */
        void onNotifyWidget(String param);

        /**
         * 关闭Widget时回调
         */
        void onCloseWidget();
    }

    /**
     * 隐藏最小化按钮
     */
    public void hideMinimizeButton() {
        setMinimizeButtonVisibility(false);
    }

    /**
     * 显示Widget
     */
    public void showWidget() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                if (windowListener != null) {
                    windowListener.onShowWidget();
                }
            }
        });
    }

    /**
     * 最大化Widget
     */
    public void maximizeWidget() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (windowListener != null) {
                    windowListener.onMaximizeWidget();
                }
                // The manifest decides the button here. The listener is told first, then the
                // button is shown only if the manifest has the MINIMIZE_BUTTON style.
                setMinimizeButtonVisibility(hasMinimizeButton());
            }
        });

        // Called after posting the maximize step, so on the UI thread onMaximizeWidget comes
        // before onShowWidget.
        showWidget();
    }

    /**
     * 最小化Widget
     */
    public void minimizeWidget() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (windowListener != null) {
                    windowListener.onMinimizeWidget();
                }
                // A minimized widget never shows its minimize button.
                setMinimizeButtonVisibility(false);
            }
        });

        // Without the MINIMIZE_BUTTON style there is nothing left to show once minimized, so the
        // whole widget is hidden as well.
        if (!hasMinimizeButton()) {
            hideWidget();
        }
    }

    /**
     * 通知宿主App
     */
    public void notifyWidget(final String param) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (windowListener != null) {
                    windowListener.onNotifyWidget(param);
                }
            }
        });
    }

    public void setWidgetOpenListener(final WidgetWebView.WidgetOpenListener widgetOpenListener) {
        webView.setWidgetOpenListener(new WidgetWebView.WidgetOpenListener() {
            @Override
            public void onWidgetLoaded(WidgetManifest widgetManifest) {
                // Stored before maximizeWidget below, because maximizeWidget reads the manifest to
                // decide whether to show the minimize button.
                WidgetView.this.widgetManifest = widgetManifest;
                // TRANSPARENT style makes the view background and a placeholder page transparent;
                // otherwise a white background and a blank page are used. The web view then loads
                // the entry page after this callback returns.
                if (WidgetManifestUtil.hasContainerStyle(WidgetView.this.widgetManifest, "TRANSPARENT")) {
                    // 透明样式
                    if (webView != null) {
                        webView.setBackgroundColor(Color.TRANSPARENT);
                        webView.loadTransparentPage();
                    }
                } else {
                    if (webView != null) {
                        webView.setBackgroundColor(Color.WHITE);
                        webView.loadBlankPage();
                    }
                }
                if (webView != null) {
                    webView.setVisibility(VISIBLE);
                }
                // A successful info request clears any earlier failure overlay. The loading
                // overlay stays up until the page-finished callback.
                refreshView.setVisibility(GONE);
                maximizeWidget();
                if (widgetOpenListener != null) {
                    // The caller is notified after the styles and window state are applied, so it
                    // sees the widget already maximized.
                    widgetOpenListener.onWidgetLoaded(widgetManifest);
                }
                reportEvent("widget_sdk_get_appinfo");
            }

            @Override
            public void onWidgetLoadStarted(String widgetUrl) {
                // The info request has started: clear the manifest and show the loading overlay.
                WidgetView.this.widgetManifest = null;
                if (widgetOpenListener != null) {
                    widgetOpenListener.onWidgetLoadStarted(widgetUrl);
                }

                // 显示Loading
                loadingView.setVisibility(VISIBLE);

                // 隐藏WebView
                if (webView != null) {
                    // The web view stays hidden behind the loading overlay until onPageFinished
                    // makes it visible again.
                    webView.setVisibility(GONE);
                }
            }

            @Override
            public void onWidgetError(int statusCode, WidgetResponse response, Map<String, String> requestHeaders, boolean isReLogin, long systemTime, String errorMessage) {
                // 隐藏WebView
                if (webView != null) {
                    webView.setVisibility(GONE);
                }

                // 隐藏Loading
                loadingView.setVisibility(GONE);

                // 显示刷新按钮
                refreshView.setVisibility(VISIBLE);

                // Maximize sets the button from the manifest, which is null after the load
                // started. The forced true on the next line therefore runs last, so the button
                // always ends up visible on an info error.
                maximizeWidget();

                setMinimizeButtonVisibility(true);
                if (widgetOpenListener != null) {
                    widgetOpenListener.onWidgetError(statusCode, response, requestHeaders, isReLogin, systemTime, errorMessage);
                }
                // Status code 500 with message "timeout" is reported as errCode "500" and errMsg
                // "timeout" under the same event name as a successful info load.
                BiReporter.reportKeyValuesWithParameter("widget_sdk_get_appinfo", new String[]{"errCode", "errMsg"}, new String[]{statusCode + "", errorMessage}, biParameter);
            }
        });
    }

    public void setWidgetStatusListener(final WidgetWebViewListener widgetWebViewListener) {
        webView.setWidgetStatusListener(new WidgetWebViewListener() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                Logger.log("Widget_Log", "OnWidgetStatusListener.onLoadSuccess: url = " + url);
                // The webView parameter hides the field, so the field is reached through
                // WidgetView.this and is null-checked because destroy clears it.
                if (WidgetView.this.webView != null) {
                    WidgetView.this.webView.setVisibility(View.VISIBLE);
                }
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);

                if (widgetWebViewListener != null) {
                    widgetWebViewListener.onPageFinished(webView, url);
                }
                // Reported after the caller's listener, on every finished page load.
                reportEvent("widget_app_open");
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Logger.log("Widget_Log", "OnWidgetStatusListener.onLoadFailed: failingUrl = " + failingUrl);
                if (WidgetView.this.webView != null) {
                    WidgetView.this.webView.setVisibility(View.GONE);
                }
                loadingView.setVisibility(View.GONE);
                // A page load failure shows the refresh overlay; reloadWidget from it retries
                // through WidgetWebView.reload.
                refreshView.setVisibility(View.VISIBLE);

                if (widgetWebViewListener != null) {
                    widgetWebViewListener.onReceivedError(webView, errorCode, description, failingUrl);
                }
                // The WebView error code and description become errCode and errMsg, sent under the
                // same event name as a successful open.
                BiReporter.reportKeyValuesWithParameter("widget_app_open", new String[]{"errCode", "errMsg"}, new String[]{errorCode + "", description}, biParameter);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                Logger.log("Widget_Log", "OnWidgetStatusListener.onLoadStarted: url = " + url);
                if (widgetWebViewListener != null) {
                    widgetWebViewListener.onPageStarted(webView, url, favicon);
                }
                // Each page start brings back the loading overlay and clears any failure overlay;
                // the web view's own visibility is left unchanged.
                loadingView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            }
        });
    }

    public void setWidgetWindowListener(WidgetView.WidgetWindowListener widgetWindowListener) {
        // Only one window listener is kept; a later call replaces it, and null disables the window
        // callbacks.
        windowListener = widgetWindowListener;
    }

    /**
     * 关闭Widget
     */
    public void closeWidget() {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (windowListener != null) {
                    // Closing only notifies the listener; this view's visibility and web view are
                    // left unchanged.
                    windowListener.onCloseWidget();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the minimize button is registered with this listener, but the id check keeps other
        // views from triggering minimize.
        if (v.getId() == R.id.minWidgetImageView) {
            minimizeWidget();
        }
    }

    /**
     * 加载URL
     */
    public void loadUrl(String url) {
        // Loads the URL directly without an info request, so the entry page and loadSucceeded
        // state used by reload stay unchanged.
        webView.loadUrl(url);
    }
}
