package com.quavivik.browser.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserInstanceManager;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.X5HJAccountHelper;
import com.quavivik.browser.manager.X5HJActionBarHelper;
import com.quavivik.browser.option.X5WebOptions;
import com.quavivik.browser.sonic.X5SonicRuntimeImpl;
import com.quavivik.browser.sonic.X5SonicSessionClientImpl;
import com.quavivik.browser.util.AssetUtils;
import com.quavivik.browser.util.ClickViewTimesUtil;
import com.quavivik.browser.util.Html5MimeUtil;
import com.quavivik.browser.util.WebBIEventUtils;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.loading.FailPage;
import com.quavivik.browser.view.loading.LoadingPage;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.x5browser.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

import app.lib.common.util.ToastUtils2;
import app.util.Logger;
import app.util.NetworkUtils;
import app.core.SdkConfig;
import app.bridge.BridgeConstants;
import app.bridge.JsBridge;
import app.bridge.JsManager;
import js.bridge.net.StringCache;
import app.jsbridge.params.LogLevel;
import app.jsbridge.params.DebugMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Acts as an account observer so that login and logout reload the page, as a download listener so
 * that downloads open in an external viewer, and as the JsManager event listener so that bridges
 * added later are attached to this web view.
 */
public class X5HJWebViewLayout extends FrameLayout
        implements WebBrowserAccountHelper.WebAccountObserver, DownloadListener, JsManager.EventListener,
        EngineWebViewLayout<X5HJWebView> {

    /**
     * Pushed through onReceivedTitleProxy when a load fails and the background is not transparent.
     */
    public static final String WEB_ERROR_PAGE_TITLE = "网页无法打开";
    public static final String CAN_NOT_FIND_PAGE_TITLE = "找不到网页";
    /**
     * This title and CAN_NOT_FIND_PAGE_TITLE are the two titles onReceivedTitleProxy holds back
     * from the host callback.
     */
    public static final String BLANK_PAGE_TITLE = "about:blank";
    public static final String UTF_8 = "UTF-8";
    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    /**
     * Header name under which the Lollipop request proxy adds the SDK user agent to every
     * intercepted request.
     */
    public static final String HJ_USER_AGENT = "HJUserAgent";
    public static final String ANDROID_ASSET = "android_asset";
    public static final String FILE_PROTOCOL_PREFIX = "file://";
    // 本地url前缀
    public String mLocalUrlPrefix = "http://local.example/";

    /**
     * No-op base so callers override only what they need. back() calls onBack with a negative step
     * when it jumps over repeated history entries, and calls onFinish in place of finishing the
     * Activity.
     */
    public abstract static class SimpleWebGoBackCallback implements OnWebViewGoBackListener {

        @Override
        public void onBack(int step) {

        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Lets the host receive titles, page starts and file chooser requests. Each proxy method
     * checks for null before forwarding, so leaving it unset just drops these events.
     */
    public interface WebViewClientCallback {
        void onReceivedTitle(WebView view, String title);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void openFileChooser(ValueCallback uploadMsg);

        void openFileChooser(ValueCallback uploadMsg, String acceptType);

        void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture);

        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * Stays null until setWebViewClientCallback is called.
     */
    public WebViewClientCallback mWebViewClientCallback;

    /**
     * The optional touch listener; its return value becomes the result of the web view's touch
     * handler.
     */
    public interface WebViewOnOnTouchListener {
        boolean onTouch(View view, MotionEvent event);
    }

    public interface OnWebViewGoBackListener {
        void onBack(int step);

        void onFinish();
    }

    /**
     * Set by the error proxies and by onLoadPageFinished. The retry button only reloads when this
     * is non-empty.
     */
    private String mFailingUrl;
    private Context mContext;
    private X5HJWebView mWebView;
    private X5HJWebViewFragment x5HJWebViewFragment;
    private RelativeLayout mLayout;
    private String mOriginalUrl;
    private String mUrl;
    private LoadingPage mLoadingPage;
    private ProgressBar mProgressBar;
    private FailPage mFailPage;
    private BaseWebBrowserJSEvent mJSEvent;
    /**
     * Set to true by the error proxies and read when a page finishes to decide whether the fail
     * page shows. It is cleared on retry and after an account sync.
     */
    private boolean mIsWebViewError;
    private boolean mIsDebugPanelVisible = false;
    private boolean mIsShowLoadingPage = true;
    private boolean mIsEnableSonic = false;
    private HJWebViewDebugPanel mDebugPanel;
    /**
     * Rebuilt by addWebviewLog on every call, so it holds only the latest load message.
     */
    private ArrayList<DebugMessage> mHJWebViewLogs;
    private boolean mIsTransparentBackground = false;
    private SonicSession sonicSession;
    private X5SonicSessionClientImpl sonicSessionClient;
    private X5WebBrowserOptions mWebBrowserOptions;
    private X5WebOptions mWebOptions;
    private long mWebViewStartTime;
    /**
     * Set when a token refresh triggered by the expired-session page completes. The next
     * onLoadPageFinished consumes it and clears history, so going back cannot return to the
     * expired page.
     */
    private boolean mIsNeedClearHistory;
    /**
     * Non-null while the engine's fullscreen view is shown. onShowCustomViewProxy uses it to
     * decide whether to show or hide.
     */
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    private long mInitTime;
    private long mPageStartTime;
    /**
     * True from construction until the first onPageFinishedProxy, so load_time is reported to BI
     * once per layout.
     */
    private boolean isFirstLoad;

    private WebViewOnOnTouchListener mWebViewOnOnTouchListener;
    private String mLocalPath;

    private ImageView ivClose, ivShare;
    /**
     * Key under which the web view and options are registered in the instance manager. It comes
     * from the options, or falls back to mUrl in handleUrl.
     */
    private String mTag;
    private X5HJAccountHelper mAccountHelper;

    /**
     * Every constructor ends in an init overload. Only the constructors that take an instance name
     * look up per-instance options.
     */
    public X5HJWebViewLayout(Context context, String instanceName) {
        super(context);
        init(context, instanceName);
    }

    /**
     * No instance name here, so the options always come from the SDK.
     */
    public X5HJWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public X5HJWebViewLayout(Context context, AttributeSet attrs, String instanceName) {
        super(context, attrs);
        init(context, instanceName);
    }

    public X5HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, String instanceName) {
        super(context, attrs, defStyleAttr);
        init(context, instanceName);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public X5HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,
                             String instanceName) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, instanceName);
    }

    /**
     * The options field is still unset during construction, so the SDK options are used. They must
     * be resolved before initViews, which reads them without a null check.
     */
    private void init(Context context) {
        this.isFirstLoad = true;
        this.mIsEnableSonic = X5HJWebBrowserSDK.getInstance().getIsEnableSonic();
        this.mContext = context;
        this.mInitTime = System.currentTimeMillis();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.web_browser_x5web_view_layout, this);
        if (mWebBrowserOptions == null) {
            mWebBrowserOptions = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        initViews();
        initWebView();
        setLoadingViewVisibleCallback();
        setOnLoadingViewClickListener();
    }

    /**
     * Looks up the options registered for instanceName and falls back to the SDK options when
     * nothing was registered. The order of steps matches the other init: options first, then
     * views, web view settings and the loading and fail hooks.
     */
    private void init(Context context, String instanceName) {
        this.isFirstLoad = true;
        this.mContext = context;
        this.mInitTime = System.currentTimeMillis();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.web_browser_x5web_view_layout, this);

        mWebBrowserOptions =
                (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(instanceName);

        if (mWebBrowserOptions == null) {
            mWebBrowserOptions = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }

        mIsEnableSonic = X5HJWebBrowserSDK.getInstance().getIsEnableSonic();
        initViews();
        initWebView();
        setLoadingViewVisibleCallback();
        setOnLoadingViewClickListener();
    }

    /**
     * Looks up the child views of the inflated layout, then applies the option flags that the fail
     * page, loading page and progress bar read as they are created below.
     */
    private void initViews() {
        mLayout = (RelativeLayout) findViewById(R.id.root_view);
        mWebView = (X5HJWebView) findViewById(R.id.web_view);
        mAccountHelper = new X5HJAccountHelper();
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivShare = (ImageView) findViewById(R.id.iv_share);

        // A resource id of zero keeps the icon defined in the layout.
        if (mWebBrowserOptions.getBackInWebResourceID() != 0) {
            ivClose.setImageResource(mWebBrowserOptions.getBackInWebResourceID());
        }
        if (mWebBrowserOptions.getShareInWebResourceID() != 0) {
            ivShare.setImageResource(mWebBrowserOptions.getShareInWebResourceID());
        }

        // When the buttons are hidden, they also get no click listeners.
        if (!mWebBrowserOptions.isShowBackShareInWeb()) {
            ivClose.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
        } else {
            ivClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing no callback means that, once history runs out, the host Activity is
                    // finished.
                    back(null);
                }
            });
            ivShare.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs an Activity: the fragment's Activity comes first, then the
                    // context if it is an Activity, otherwise null.
                    X5HJActionBarHelper.setShareAction(x5HJWebViewFragment != null ? x5HJWebViewFragment.getActivity()
                            : mContext instanceof Activity ? (Activity) mContext : null, mUrl, ivShare);
                }
            });
        }

        if (mWebBrowserOptions != null) {
            mIsDebugPanelVisible = mWebBrowserOptions.isDebugPanelVisible();
            mIsTransparentBackground = mWebBrowserOptions.isTransparentBackground();
            mIsShowLoadingPage = mWebBrowserOptions.isShowLoadingPage();
            mWebView.setSupportLongPress(mWebBrowserOptions.isSupportLongPress());
            mWebView.setIsEnableWebViewDebugable(mWebBrowserOptions.isEnableWebViewDebugable());
            mWebView.setIsSkipSslError(mWebBrowserOptions.isSkipSslError());
            mTag = mWebBrowserOptions.getTag();
        }

        if (mIsTransparentBackground) {
            Logger.debug("oncreate -> mIsTransparentBackground");
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The fail page is added before the loading page, so the loading page lies above it inside
        // the root view.
        mFailPage = new FailPage(mContext, mWebBrowserOptions);
        mLayout.addView(mFailPage);

        if (mIsShowLoadingPage) {
            mLoadingPage = new LoadingPage(mContext, mWebBrowserOptions);
            mLayout.addView(mLoadingPage);
            // The loading page starts visible and is hidden in onLoadPageFinished.
            mLoadingPage.setIsVisible(true);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        // With a transparent background the progress bar is hidden. bringToFront keeps it drawn
        // above the pages added just before.
        mProgressBar.setVisibility(mIsTransparentBackground ? View.GONE : View.VISIBLE);
        mProgressBar.bringToFront();

        // A non-null X5 extension means the X5 core is in use. The core kind is recorded under the
        // webview_core BI key.
        if (mWebView != null && mWebView.getX5WebViewExtension() != null) {
            mWebView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
            BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("webview_core", "X5");
            Logger.log("kkkkkkkk", "x5 core");
        } else {
            BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("webview_core", "Sys");
            Logger.log("kkkkkkkk", "system core");
        }
    }

    /**
     * Enables JavaScript, DOM storage and the database. The autoplay option is inverted into the
     * user-gesture requirement, so autoplay true means no gesture is needed.
     */
    private void initWebView() {
        if (mWebView == null) {
            return;
        }
        try {
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            if (mWebBrowserOptions != null) {
                mWebView.getSettings().setMediaPlaybackRequiresUserGesture(!mWebBrowserOptions.isAutoPlayMedia());
            }
            // During construction mJSEvent has not been set yet. setJSEvent registers the real
            // bridge under the same namespace when start runs.
            mWebView.addJavascriptInterface(mJSEvent, BridgeConstants.namespace);
            mWebView.setDownloadListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        mWebView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the debug panel option is on, three taps make the panel visible. The panel
                // is looked up again on every touch.
                if (mIsDebugPanelVisible) {
                    mDebugPanel = (HJWebViewDebugPanel) findViewById(R.id.web_view_debug_panel);
                    ClickViewTimesUtil.clickView(event, 3, new ClickViewTimesUtil.OnClickTimesListener() {

                        @Override
                        public void onClickTimesComplete() {
                            if (mDebugPanel != null) {
                                mDebugPanel.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                // Every listener registered on the web view receives the event first, and their
                // return values are ignored. Only mWebViewOnOnTouchListener decides whether the
                // event is consumed; returning false lets the web view handle it.
                long listenerSize = mWebView.getWebViewOnTouchListenerList().size();
                for (int i = 0; i < listenerSize; i++) {
                    OnTouchListener webViewOnOnTouchListener =
                            mWebView.getWebViewOnTouchListenerList().get(i);
                    webViewOnOnTouchListener.onTouch(v, event);
                }
                if (mWebViewOnOnTouchListener != null) {
                    return mWebViewOnOnTouchListener.onTouch(v, event);
                }
                return false;
            }
        });
    }

    /**
     * The observer is registered only while the layout is attached, so onLogin and onLogout fire
     * only in that window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        WebBrowserAccountHelper.instance().registerObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WebBrowserAccountHelper.instance().unRegisterObserver(this);
    }

    /**
     * Tears down in order: the Sonic session, the bridge's context and callback, the share state,
     * the global JsManager listeners, and then the instance manager entries. The web view is
     * released last because removeWebViewFromSet still uses it. The JsManager listeners are
     * process-wide and are nulled whether or not this layout set them.
     */
    public void clear() {
        if(mIsEnableSonic) {
            if (sonicSession != null) {
                sonicSession.destroy();
                sonicSession = null;
            }
        }
        if (mJSEvent != null) {
            mJSEvent.registerContext(null);
            mJSEvent.setJSCallback(null);
        }
        mJSEvent = null;
        x5HJWebViewFragment = null;
        ShareInstance.getInstance().removeShareInfo(mContext);
        ShareInstance.getInstance().removeShareJsCallBack(mContext);
        JsManager.getInstance().setDebugListener(null);
        JsManager.getInstance().setEventListener(null);

        // mTag and the web view are the same keys that init(url, ...) registered.
        X5WebBrowserInstanceManager.getInstance().removeWebView(mTag);
        X5WebBrowserInstanceManager.getInstance().removeWebBrowserOption(mTag);
        X5WebBrowserInstanceManager.getInstance().removeWebViewFromSet(mWebView);
        // Pops the options that init(url, ...) pushed, so each start should be paired with one
        // clear.
        X5WebBrowserInstanceManager.getInstance().popWebBrowserOptions();

        releaseWebView();
    }

    /**
     * The web view is detached from its parent before destroy. Its child views are removed only
     * when it had a parent.
     */
    private void releaseWebView() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
                mWebView.removeAllViews();
            }
            mWebView.destroy();
        }
    }

    /**
     * The message names the url as offline when isLocal is true. The list is replaced on every
     * call rather than appended to.
     */
    private void addWebviewLog(boolean isLocal) {
        String msg = "load online url:" + mUrl;
        if (isLocal) {
            msg = "load offline path:" + mUrl;
        }
        DebugMessage debugMessage = new DebugMessage(msg, LogLevel.DEBUG, DebugMessage.MODE_SHOWN);
        mHJWebViewLogs = new ArrayList<DebugMessage>();
        mHJWebViewLogs.add(debugMessage);
    }

    public void setWebViewClientCallback(WebViewClientCallback clientCallback) {
        this.mWebViewClientCallback = clientCallback;
    }

    /**
     * Registers the bridge object under the bridge namespace and hands it the web view, for
     * calling back into the page, and the context. Debug mode is set only when mWebOptions exists,
     * which is after start. The layout then becomes JsManager's event listener, so bridges added
     * later reach onJSEventAdd.
     */
    @JavascriptInterface
    @SuppressLint("AddJavascriptInterface")
    public void setJSEvent(BaseWebBrowserJSEvent jsEvent) {
        mWebView.addJavascriptInterface(jsEvent, BridgeConstants.namespace);

        if (mWebOptions != null) {
            JsManager.getInstance().setDebugEnabled(mWebOptions.isDebugPanelVisible());
        }

        this.mJSEvent = jsEvent;
        if (this.mJSEvent != null) {
            this.mJSEvent.setJSCallback(mWebView);
            this.mJSEvent.registerContext(mContext);
        }
        JsManager.getInstance().setEventListener(this);
    }

    public void setWebViewOnOnTouchListener(WebViewOnOnTouchListener listener) {
        mWebViewOnOnTouchListener = listener;
    }

    public X5HJWebView getWebView() {
        return mWebView;
    }

    public String getCurrentUrl() {
        return mUrl;
    }

    /**
     * 根据当前情况判断url是否可用
     */
    private boolean isUrlCanBeUsed(Context context, String url) {
        boolean isCanBeUsedAssets = !TextUtils.isEmpty(url) && url.contains(ANDROID_ASSET);
        boolean isCanBeUsedHttp =
                !TextUtils.isEmpty(url) && NetworkUtils.isConnected(context) && url.contains("http://") && url.length() > 7;
        boolean isCanBeUsedHttps =
                !TextUtils.isEmpty(url) && NetworkUtils.isConnected(context) && url.contains("https://") && url.length() > 8;
        boolean isCanBeUserLocalUrl =
                !TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mLocalPath);
        return (isCanBeUsedAssets || isCanBeUsedHttp || isCanBeUserLocalUrl || isCanBeUsedHttps);
    }

    public void setIsWebViewError(boolean isError) {
        mIsWebViewError = isError;
    }

    public void setLoadingProgressbarVisible(boolean visible) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setLoadingProgressbar(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    /**
     * The Sonic engine is created once per process, bound to the application context and this web
     * view. The session does not start on creation; onLoadUrl binds the client to the web view and
     * calls clientReady. A null session leaves the client null, so onLoadUrl falls back to
     * loadUrl.
     */
    public void createSonicSession(String url) {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new X5SonicRuntimeImpl(mContext.getApplicationContext(), mWebView),
                    new SonicConfig.Builder().build());
        }

        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        sessionConfigBuilder.setSupportLocalServer(true).setAutoStartWhenCreate(false);

        // Reset first so that a client from an earlier session is not reused if creating the new
        // one fails.
        sonicSessionClient = null;

        try {
            sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
            if (null != sonicSession) {
                sonicSessionClient = new X5SonicSessionClientImpl();
                sonicSession.bindClient(sonicSessionClient);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置fragment
    public void setFragment(X5HJWebViewFragment x5HJWebViewFragment) {
        this.x5HJWebViewFragment = x5HJWebViewFragment;
    }

    /**
     * 设置背景透明。
     */
    public void setBackgroundTransparent(boolean isTransparent) {
        // Changes only the two background colors. The flag is also read later by
        // onLoadPageFinished, which shows a toast and finishes the Activity on error instead of
        // showing the fail title.
        mIsTransparentBackground = isTransparent;

        mWebView.setBackgroundColor(mIsTransparentBackground ? Color.TRANSPARENT : Color.WHITE);
        mLayout.setBackgroundColor(mIsTransparentBackground ? Color.TRANSPARENT : Color.WHITE);
    }

    /**
     * 在设置WebOptions之后调用
     *
     * @param url               要加载的URL
     * @param customJSEventImpl 自定义JSBridge方法
     */
    public void start(String url, BaseWebBrowserJSEvent customJSEventImpl) {
        // mWebOptions must be set before init runs, because onLoadUrl and loadUrl read it without
        // a null check.
        mWebOptions = mWebBrowserOptions.getWebOptions();
        init(url, customJSEventImpl);
    }

    /**
     * Order matters: bridge first, then the url rewrite, which also fills mTag, then registration
     * under that tag, then the Sonic session for the rewritten url, then the load. A null custom
     * bridge falls back to the SDK options' bridge.
     */
    private void init(String url, BaseWebBrowserJSEvent customJSEventImpl) {
        setJSEvent((customJSEventImpl == null) ? X5HJWebBrowserSDK.getInstance().getWebBrowserOptions().getJSEvent()
                : customJSEventImpl);
        handleUrl(url);

        Logger.debug("KKKKKK mtag: " + mTag);
        // the SDK's shared options (a layout with none of its own) keep no page's tag: the options
        // later pages copy from them would take it and be keyed as this page
        if (mWebBrowserOptions != X5HJWebBrowserSDK.getInstance().getWebBrowserOptions()) {
            mWebBrowserOptions.setTag(mTag);
        }

        // These four registrations are undone by clear(), including the pop of the pushed options.
        X5WebBrowserInstanceManager.getInstance().putWebView(mTag, getWebView());
        X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(mTag, mWebBrowserOptions);
        X5WebBrowserInstanceManager.getInstance().addWebViewToSet(getWebView());
        X5WebBrowserInstanceManager.getInstance().pushWebBrowserOptions(mWebBrowserOptions);

        if(mIsEnableSonic) {
            createSonicSession(mUrl);
        }
        onLoadUrl(mUrl);
    }

    // 若url不可用，或无网络且不支持离线，则显示失败页
    private void onLoadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!isUrlCanBeUsed(mContext, url) || (!NetworkUtils.isConnected(mContext) && !mWebOptions.isSupportOffline())) {
            onLoadPageFinished(true, url);
        } else {
            if (mFailPage != null) {
                mFailPage.setIsVisible(false);
            }
        }
        // The Sonic path is used only when a session client exists. bindWebView also receives the
        // skip-login flag.
        if (mIsEnableSonic && sonicSessionClient != null) {
            sonicSessionClient.bindWebView(getContext(), mWebBrowserOptions.isSkipAccountLogin(), mWebView);
            sonicSessionClient.clientReady();
        } else {
            loadUrl(url);
        }
        // Logs the milliseconds elapsed since construction.
        Logger.log("kkkkkkkk", "webview initTime " + String.valueOf(System.currentTimeMillis() - mInitTime));
    }


    private void handleUrl(String url) {
        mOriginalUrl = url;
        mUrl = url;
        boolean isOfflineResource =
                (!TextUtils.isEmpty(url)) && (url.startsWith("data://") || url.startsWith("asset://"));
        addWebviewLog(isOfflineResource);
        if (isOfflineResource) {
            String[] segs = url.split("/");
            String urlFileName = segs[segs.length - 1];
            if (url.startsWith("data://")) {
                mLocalPath = url.substring(6, url.length() - urlFileName.length());
            } else if (url.startsWith("asset://")) {
                mLocalPath = url.substring(7, url.length() - urlFileName.length());
            }
            mUrl = mLocalUrlPrefix + urlFileName;
            Logger.info("mLocalPath:" + mLocalPath + ",mUrl:" + mUrl);
        }

        if (TextUtils.isEmpty(mTag)) {
            mTag = mUrl;
        }
    }

    /**
     * Downloads are handed to the system as an ACTION_VIEW intent on the url. The other arguments
     * are unused, and failures such as no matching Activity are swallowed.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when this layout or a host callback has handled the url, and false to let the
     * engine load it. The order is: refresh club auth if needed, ask the callback (page options
     * before the SDK), then route by scheme.
     */
    public boolean shouldOverrideUrlLoadingProxy(WebView webView, final String uri) {
        Logger.debug("shouldOverrideUrlLoadingProxy");
        // 加载url时，检查club auth 若过期，则先刷新后再加载
        X5HJAccountHelper.refreshClubAuthForNeed(mContext, "check_in_load_url");

        boolean isCustomUrlLoading = false;
        final X5WebOptions webOptions = mWebOptions;
        X5HJWebBrowserSDK.WebViewCallback webViewCallback = null;
        if (webOptions != null && webOptions.getWebViewCallback() != null) {
            webViewCallback = webOptions.getWebViewCallback();
        } else {
            webViewCallback = X5HJWebBrowserSDK.getInstance().getWebViewCallback();
        }

        if (null != webViewCallback) {
            isCustomUrlLoading = webViewCallback.shouldOverrideUrlLoading(mWebView, uri);
        } else {
            isCustomUrlLoading = false;
        }

        if (!isCustomUrlLoading) {
            // Any scheme other than http, https or file is opened externally when some Activity
            // resolves it. It returns true either way, so the engine never tries to load it.
            if (!uri.startsWith(HTTP) && !uri.startsWith(HTTPS) && !uri.startsWith("file:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
                return true;
            } else {

                // The account helper refreshes the token. onComplete marks history for clearing at
                // the next page finish, and finish reloads mUrl, the page's own url, with the page
                // headers.
                if (uri.contains("passport.example/m/expired.aspx")) {
                    mAccountHelper.interceptUrl(mContext, mWebView, uri, mUrl,
                            new BaseHJAccountHelper.OnRefreshTokenListener() {
                                @Override
                                public void onComplete() {
                                    mIsNeedClearHistory = true;
                                }
                            }, new BaseHJAccountHelper.SimpleCallback() {
                                @Override
                                public void finish() {
                                    X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, mUrl,
                                            mWebOptions.getHeaders());
                                }
                            });
                    return true;
                }
                // 检查url是否需要把headers携带到下个h5页面
                if (mWebBrowserOptions != null && mWebBrowserOptions.isInWebKeepHeaders()) {
                    if (BaseHJAccountHelper.isDomainOfUser(mContext, Uri.parse(uri).getHost())) {
                        Logger.log("kkkk", "X5 命中domain，带headers");
                        // 命中domain，headers
                        X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, uri, mWebBrowserOptions.getHeaders());
                    } else {
                        Logger.log("kkkk", "X5 未命中domain，不带headers");

                        // 未命中domain，不带headers
                        mWebView.loadUrl(!TextUtils.isEmpty(uri) ? uri : mWebView.getUrl());
                    }
                    return true;
                }
            }
        }
        // Reached for http, https and file urls without header keeping, or when the callback
        // handled the url. It returns the callback's answer, so false lets the engine load
        // normally.
        return isCustomUrlLoading;
    }


    /**
     * hjlocalresource urls are resolved through StringCache. Urls on the local prefix are served
     * from mLocalPath, but only after handleUrl has set it. Null lets the engine fetch the request
     * itself.
     */
    public WebResourceResponse shouldInterceptRequestProxy(WebView view, String url) {
        if (url.contains("hjlocalresource://")) {
            return handleLocalResourceRequest(url);
        } else if (url.contains(mLocalUrlPrefix) && mLocalPath != null) {
            return handleLocalUrlRequest(url);
        }
        return null;
    }

    /**
     * Same routing as the string overload, but the HJUserAgent header is first put into the
     * request's header map.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequestProxy(WebView view, WebResourceRequest webResourceRequest) {
        String url = webResourceRequest.getUrl().toString();
        // 将UA添加进头信息
        webResourceRequest.getRequestHeaders().put(HJ_USER_AGENT, SdkConfig.getInstance().getUserAgent());
        if (url.contains("hjlocalresource://")) {
            return handleLocalResourceRequest(url);
        } else if (url.contains(mLocalUrlPrefix) && mLocalPath != null) {
            return handleLocalUrlRequest(url);
        }
        return null;
    }

    /**
     * The start time kept here is what onPageFinishedProxy subtracts to get load_time.
     */
    public void onPageStartedProxy(WebView view, String url, Bitmap favicon) {
        // 记录页面开始加载的时间
        mPageStartTime = System.currentTimeMillis();
        Logger.info("Onpage start web view life cycle:" + url);
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("url", url);
        setDebugInfo(new DebugMessage("load url:" + url, LogLevel.DEBUG, DebugMessage.MODE_HIDDEN));
        if (null != this.mWebViewClientCallback) {
            mWebViewClientCallback.onPageStarted(view, url, favicon);
        }
    }

    /**
     * mLoadingPage exists whenever mIsShowLoadingPage is true, because initViews sets both
     * together.
     */
    public void onShowLoadingView(String url) {
        if (mIsShowLoadingPage && isUrlCanBeUsed(mContext, url)) {
            mLoadingPage.setIsVisible(true);
        }
    }

    /**
     * Visibility follows the option: shown below 100 and hidden at 100. Progress from 40 to 90 is
     * clamped to 90, so 30 stays 30, 55 shows as 90 and 95 stays 95.
     */
    public void onProgressChangedProxy(WebView view, int progress) {
        if (mWebBrowserOptions.isShowLoadingProgressBar()) {
            setLoadingProgressbarVisible((progress < 100));
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
        if (progress >= 40 && progress <= 90) {
            progress = 90;
        }
        setLoadingProgressbar(progress);
    }


    /**
     * Returning false keeps the engine's default console handling after the message is copied to
     * the debug listener.
     */
    public boolean onConsoleMessageProxy(ConsoleMessage consoleMessage) {
        setDebugInfo(new DebugMessage(consoleMessage.message(), LogLevel.DEBUG, DebugMessage.MODE_HIDDEN));
        return false;
    }

    /**
     * Only records the error. The fail page appears when onPageFinishedProxy passes
     * mIsWebViewError on to onLoadPageFinished.
     */
    public void onReceivedErrorProxy(WebView view, int errorCode, String description,
                                     String failingUrl) {
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("error_code", Integer.toString(errorCode));
        WebBIEventUtils.BIEventForWebPage(mContext);
        Logger.info("OnReceivedErrorProxy: " + failingUrl + " errorCode: " + errorCode);
        mFailingUrl = failingUrl;
        mIsWebViewError = true;
        setDebugInfo(new DebugMessage(
                "On Received Error:" + description + ",error code:" + errorCode + ",failing url:" + failingUrl,
                LogLevel.DEBUG, DebugMessage.MODE_HIDDEN));
    }

    /**
     * This overload records mUrl as the failing url, not the url of the request that failed.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedErrorProxy(WebView view, WebResourceRequest request,
                                     WebResourceError error) {
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("error_code", Integer.toString(error.getErrorCode()));
        WebBIEventUtils.BIEventForWebPage(mContext);
        Logger.info("OnReceivedErrorProxy:" + mUrl);
        mFailingUrl = mUrl;
        mIsWebViewError = true;
        setDebugInfo(new DebugMessage("On Received Error:" + error.getDescription().toString() + ","
                + "error code:" + error.getErrorCode() + ",failing url:" + mUrl, LogLevel.DEBUG, DebugMessage.MODE_HIDDEN));
    }

    /**
     * The load time is measured from the most recent onPageStartedProxy. Sonic is told the page
     * finished after the pages are updated.
     */
    public void onPageFinishedProxy(WebView view, String url) {
        // 计算webview加载时长
        long loadTime = System.currentTimeMillis() - mPageStartTime;
        setDebugInfo(new DebugMessage("load time:" + loadTime, LogLevel.DEBUG, DebugMessage.MODE_HIDDEN));
        Logger.log("kkkkkkkk", "x5 webview url : " + url + " isFirstLoad ： " + isFirstLoad);
        if (isFirstLoad) {
            Logger.log("kkkkkkkk", "x5 webview loadTime : " + loadTime);
            // 入参：load_time
            BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("load_time", Long.toString(loadTime));
            // 计算webview首次加载时长BI埋点
            WebBIEventUtils.BIEventForWebPage(mContext, loadTime);
            // 设为非首次进入
            isFirstLoad = false;
        }
        onLoadPageFinished(mIsWebViewError, url);
        if(mIsEnableSonic) {
            if (sonicSession != null) {
                sonicSession.getSessionClient().pageFinish(url);
            }
        }
    }

    /**
     * The central place where loading ends. Being offline without offline support forces an error.
     * On error, a transparent layout shows a toast and finishes the Activity; otherwise the error
     * title goes to the host. mFailingUrl is overwritten with url even on success.
     */
    private void onLoadPageFinished(boolean isError, String url) {
        mIsWebViewError = isError;
        if (!NetworkUtils.isConnected(mContext) && !mWebBrowserOptions.isSupportOffline()) {
            mIsWebViewError = true;
        }
        mFailingUrl = url;
        if (mIsWebViewError) {
            if (mIsTransparentBackground) {
                ToastUtils2.show(mContext, R.string.web_browser_loading_fail_transparent);
                if (null != mContext && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            } else {
                onReceivedTitleProxy(mWebView, WEB_ERROR_PAGE_TITLE);
            }
        }

        if (mIsShowLoadingPage) {
            mLoadingPage.setIsVisible(false);
        }
        if (mIsWebViewError) {
            Logger.debug("iswebviewError");
        }
        if (mCustomView != null) {
            mCustomView.clearAnimation();
        }

        // Fail page visibility follows the flag, so a successful load hides a fail page left from
        // an earlier attempt.
        mFailPage.setIsVisible(mIsWebViewError);
        // History is cleared only once after a token refresh, then the flag is reset.
        if (mIsNeedClearHistory) {
            mWebView.clearHistory();
            mIsNeedClearHistory = false;
        }
    }

    /**
     * Because && binds tighter than ||, this returns for an empty url, or when offline without
     * offline support. Skip-login pages load directly with headers. Otherwise the account is
     * synced before loading, and a url on the local prefix is loaded here only when offline
     * support is on.
     */
    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url) || !NetworkUtils.isConnected(mContext) && !mWebOptions.isSupportOffline()) {
            return;
        }

        if (mWebOptions.isSkipAccountLogin()) {
            X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url, mWebOptions.getHeaders());
        } else {
            if(mWebView == null) {
                return;
            }
            if (!url.contains(mLocalUrlPrefix) || mWebOptions.isSupportOffline()) {
                syncAccountInfo(mContext, url, true);
            }
        }
    }

    /**
     * When sync finishes, the error flag is reset. A load request (isLoadUrl true) always loads.
     * For login and logout, when the forbid option is on, the page reloads only if the stored web
     * token differs from the current user token; otherwise it reloads unconditionally.
     */
    private void syncAccountInfo(final Context context, final String url, final boolean isLoadUrl) {
        Logger.debug("KKK -> syncAccountInfo ");
        if (mWebView == null) {
            return;
        }
        X5HJAccountHelper.syncAccount(context, new BaseHJAccountHelper.SimpleCallback() {
            @Override
            public void finish() {
                mIsWebViewError = false;
                if (isLoadUrl) {
                    X5WebViewUtils.loadUrlWithHeaders(context, mWebView, url, mWebOptions.getHeaders());
                    return;
                }
                // 同一账号时可禁止重新加载当前页面
                if (mWebBrowserOptions != null && mWebBrowserOptions.isForbidReloadAfterSyncSameAccount()) {
                    if (!TextUtils.equals(PreferenceHelper.getInstance(context).getString(BaseHJAccountHelper.JS_WEB_VIEW_TOKEN, ""),
                            AccountIntruder.getInstance().getUserToken())) {
                        Logger.log("syncAccount", "diff account, reload current url");
                        X5WebViewUtils.loadUrlWithHeaders(context, mWebView, url, mWebOptions.getHeaders());
                    } else {
                        Logger.log("syncAccount", "same account, don't reload current url");
                    }
                    return;
                }
                X5WebViewUtils.loadUrlWithHeaders(context, mWebView, url, mWebOptions.getHeaders());
            }
        });
    }

    /**
     * Works only with an Activity context. Removes the fullscreen view from the decor view,
     * restores the UI flags and orientation saved by onShowCustomViewProxy, and tells the engine
     * the view is hidden.
     */
    public void onHideCustomViewProxy() {
        if (null != mContext && mContext instanceof Activity) {
            // 退出全屏模式
            Activity activity = (Activity) mContext;
            FrameLayout fullscreenContainer = (FrameLayout) activity.getWindow().getDecorView();
            if (fullscreenContainer != null && mCustomView != null) {
                fullscreenContainer.removeView(mCustomView);
            }
            mCustomView = null;
            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                // 显示状态栏
                activity.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            }
            // 恢复原来的屏幕方向
            activity.setRequestedOrientation(mOriginalOrientation);
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
        }
    }

    /**
     * Both are saved before fullscreen is entered and restored when it is left.
     */
    private int mOriginalOrientation;
    private int mOriginalSystemUiVisibility;

    /**
     * Acts as a toggle: if a custom view is already shown, this call hides it instead of showing
     * the new one. The current state is saved before the view is added, so hiding can restore it.
     */
    public void onShowCustomViewProxy(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (null == mContext || !(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        if (mCustomView != null) {
            onHideCustomViewProxy();
        } else {
            mCustomView = view;
            mOriginalSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            mOriginalOrientation = activity.getRequestedOrientation();
            mCustomViewCallback = callback;
            FrameLayout fullscreenContainer = (FrameLayout) activity.getWindow().getDecorView();
            if (fullscreenContainer != null && mCustomView != null) {
                fullscreenContainer.addView(mCustomView, new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
            }
            if (activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
                // API 16 to 18 gets stable fullscreen flags, below 16 only the navigation bar is
                // hidden, and 19 and up adds immersive mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
                            // nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
                }
            }
            // 直屏旋转到横屏
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Skipped for pages on the local prefix. The web view's current url is passed with isLoadUrl
     * false, so the same-account option can prevent a reload.
     */
    @Override
    public void onLogin() {
        if (mWebView != null && !mUrl.contains(mLocalUrlPrefix)) {
            syncAccountInfo(mContext, mWebView.getUrl(), false);
        }
    }

    /**
     * Same rule as onLogin.
     */
    @Override
    public void onLogout() {
        if (mWebView != null && !mUrl.contains(mLocalUrlPrefix)) {
            syncAccountInfo(mContext, mWebView.getUrl(), false);
        }
    }

    // 本地离线包wap 沙盒的解决方案
    private WebResourceResponse handleLocalResourceRequest(String url) {
        String path = StringCache.getValue(url);
        Logger.info("handleLocalResourceRequest url:" + url + ",path:" + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        InputStream inputstream = null;
        try {
            if (path.contains("file:///android_asset/")) {

                String assetsPath = path.substring(22, path.length());
                if (TextUtils.isEmpty(assetsPath)) {
                    return null;
                }

                inputstream = AssetUtils.getFromAssets(mContext, assetsPath);
            } else {

                File file = new File(path);
                inputstream = new FileInputStream(file);
                Logger.info("read offline sdcard file:" + path);
            }
        } catch (Exception ex) {
            setDebugInfo(new DebugMessage("read offline sdcard file:" + ex.toString(), LogLevel.DEBUG, DebugMessage.MODE_SHOWN));
            ex.printStackTrace();
        }
        if (null == inputstream) {
            return null;
        }
        // The text after the last dot is the extension. A path with no dot yields the whole path,
        // which the lookup may not find.
        String[] mimeHeaders = path.split("\\.");
        String mimeHeader = mimeHeaders[mimeHeaders.length - 1];
        String mime = Html5MimeUtil.getMimeContentType(mContext, "mime.txt").get(mimeHeader);
        return new WebResourceResponse(mime, UTF_8, inputstream);
    }

    // 处理本地url请求
    private WebResourceResponse handleLocalUrlRequest(String url) {
        Logger.debug("handleLocalUrlRequest");
        String fileName = url.substring(mLocalUrlPrefix.length(), url.length()).split("#")[0];
        if (!TextUtils.isEmpty(fileName) && fileName.contains("?")) {
            fileName = fileName.split("\\?")[0];
        }
        Logger.info("handleLocalResourceRequest url:" + url + ",fileName:" + fileName);

        InputStream inputstream = null;
        if (mLocalPath.contains(ANDROID_ASSET + "/")
                || mOriginalUrl.startsWith("asset://")) {
            if (mOriginalUrl.startsWith("asset://")) {
                fileName = mLocalPath.substring(1, mLocalPath.length()) + fileName;
            }
            inputstream = AssetUtils.getFromAssets(mContext, fileName);
        } else {
            try {
                String path = mLocalPath + fileName;
                File file = new File(path);
                // Files that resolve outside mLocalPath, for example through a ../ segment, are
                // not served and fall through to null.
                if (isInsideFolder(new File(mLocalPath), file)) {
                    inputstream = new FileInputStream(file);
                    Logger.info("read offline sdcard file:" + path);
                }
            } catch (FileNotFoundException ex) {
                setDebugInfo(new DebugMessage("read offline sdcard file:" + ex.toString(), LogLevel.DEBUG, DebugMessage.MODE_SHOWN));
                ex.printStackTrace();
            }
        }
        if (null == inputstream) {
            return null;
        }
        String[] mimeHeaders = fileName.split("\\.");
        String mimeHeader = mimeHeaders[mimeHeaders.length - 1];
        String mime = Html5MimeUtil.getMimeContentType(mContext, "mime.txt").get(mimeHeader);
        return new WebResourceResponse(mime, UTF_8, inputstream);
    }

    /**
     * Compares canonical paths. The base gets a trailing separator, so for base /data/web,
     * /data/web/a.html matches but /data/web2/a.html does not. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Messages are dropped when no debug listener is set.
     */
    private void setDebugInfo(DebugMessage msg) {
        if (null != JsManager.getInstance().getDebugListener()) {
            JsManager.getInstance().getDebugListener().sendDebugInfo(msg);
        }
    }

    /**
     * A bridge added later is registered under the same namespace and given the web view to call
     * back into.
     */
    @Override
    @SuppressLint("AddJavascriptInterface")
    public void onJSEventAdd(JsBridge impl) {
        mWebView.addJavascriptInterface(impl, BridgeConstants.namespace);
        impl.setJSCallback(mWebView);
    }

    /**
     * 等同原webView的onReceivedTitle，对webview外层套了一层
     *
     * @param view
     * @param title
     */
    public void onReceivedTitleProxy(WebView view, String title) {
        // The blank and not-found titles are never forwarded, and nothing is forwarded without a
        // context.
        final boolean isBlankUrl =
                TextUtils.equals(title, BLANK_PAGE_TITLE) || TextUtils.equals(title, CAN_NOT_FIND_PAGE_TITLE);
        if (mContext != null && !isBlankUrl) {
            if (mWebViewClientCallback != null) {
                mWebViewClientCallback.onReceivedTitle(view, title);
            }
        }
    }

    public void openFileChooserProxy(ValueCallback uploadMsg) {
        if (null != mWebViewClientCallback) {
            mWebViewClientCallback.openFileChooser(uploadMsg);
        }
    }

    public void openFileChooserProxy(ValueCallback uploadMsg, String acceptType) {
        if (null != mWebViewClientCallback) {
            mWebViewClientCallback.openFileChooser(uploadMsg, acceptType);
        }
    }

    public void openFileChooserProxy(ValueCallback uploadMsg, String acceptType, String capture) {
        if (null != mWebViewClientCallback) {
            mWebViewClientCallback.openFileChooser(uploadMsg, acceptType, capture);
        }
    }

    /**
     * Returns false when no callback is set, which tells the engine the chooser was not handled.
     */
    public boolean openFileChooserProxy(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                        WebChromeClient.FileChooserParams fileChooserParams) {
        if (null != mWebViewClientCallback) {
            return mWebViewClientCallback.openFileChooser(webView, filePathCallback, fileChooserParams);
        } else {
            return false;
        }
    }

    /**
     * A start signal shows the loading page for the current url. An end signal runs
     * onLoadPageFinished with no error, which clears the error flag unless the device is offline
     * without offline support.
     */
    private void setLoadingViewVisibleCallback() {
        mWebView.setLoadingVisibleCallback(new X5HJWebView.LoadingVisibleCallback() {
            @Override
            public void setLoadingVisible(boolean isStart) {
                if (isStart) {
                    onShowLoadingView(getCurrentUrl());
                } else {
                    Logger.info("setLoadingVisibleCallback false");
                    onLoadPageFinished(false, mFailingUrl);
                }
            }
        });
    }

    /**
     * Close finishes the host Activity. Retry clears the error flag and reloads mUrl, but only
     * after a failing url has been recorded.
     */
    private void setOnLoadingViewClickListener() {
        mFailPage.setOnLoadingViewClickListener(new FailPage.OnFailViewClickListener() {
            @Override
            public void onCloseClicked() {
                if (null != mContext && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }

            @Override
            public void onRetryClicked() {
                if (!TextUtils.isEmpty(mFailingUrl)) {
                    mIsWebViewError = false;
                    loadUrl(mUrl);
                }
            }
        });
    }

    /**
     * The checks run in priority order: pass-back to the page, then the back callback, then the
     * history walk, then finishing.
     */
    public void back(final SimpleWebGoBackCallback listener) {

        if (mWebOptions != null && mWebOptions.isPassBack()) {
            // With pass-back on, the page's onBackPressed handles back and no native navigation
            // happens.
            JsBridge.callOriginalJSMethod(mWebView, "onBackPressed", "");
            return;
        }

        X5HJWebBrowserSDK.BackPressedCallback backPressedCallback;
        if (mWebOptions != null && mWebOptions.getBackPressedCallback() != null) {
            backPressedCallback = mWebOptions.getBackPressedCallback();
        } else {
            backPressedCallback = X5HJWebBrowserSDK.getInstance().getBackPressedCallback();
        }


        // 点击后退按钮时传入WebView，由接入方决定是否自行处理
        if (backPressedCallback != null && backPressedCallback.onBackPressed(mWebView)) {
            return;
        }

        String currUrl = mWebView.getUrl();

        if (mWebView != null && mWebView.canGoBack()) {
            WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
            if (webBackForwardList != null && webBackForwardList.getCurrentIndex() > 0) {
                int step = 0;
                // 从后往前遍历查找url全等的，
                for (int i = webBackForwardList.getSize() - 1; i >= 0; i--) {
                    WebHistoryItem webHistoryItem = webBackForwardList.getItemAtIndex(i);
                    String historyUrl = null;
                    if (webHistoryItem != null) {
                        historyUrl = webHistoryItem.getUrl();
                    }
                    // 第一个历史url不相等，终止
                    if (!TextUtils.equals(historyUrl, currUrl)) {
                        break;
                    }
                    // url相等计数
                    step++;
                }
                if (step > 0) {
                    // 如果所有的被查到的历史url一样，终止页面
                    if (step == webBackForwardList.getSize()) {
                        finish(listener);
                    } else {
                        mWebView.goBackOrForward(-step);
                        if (listener != null) {
                            listener.onBack(-step);
                        }
                    }
                } else {
                    // Reached only when the last history entry differs from the current url.
                    mWebView.goBack();
                }
            }
        } else {// 当前已经是最后一页，直接finish
            finish(listener);
        }
    }


    /**
     * A non-null listener takes the place of finishing the Activity.
     */
    private void finish(SimpleWebGoBackCallback listener) {
        if (listener != null) {
            listener.onFinish();
        } else if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }


}
