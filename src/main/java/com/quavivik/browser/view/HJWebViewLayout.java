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
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.WebBrowserInstanceManager;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.HJAccountHelper;
import com.quavivik.browser.manager.HJActionBarHelper;
import com.quavivik.browser.option.WebOptions;
import com.quavivik.browser.sonic.HJSonicRuntimeImpl;
import com.quavivik.browser.sonic.SonicSessionClientImpl;
import com.quavivik.browser.util.AssetUtils;
import com.quavivik.browser.util.ClickViewTimesUtil;
import com.quavivik.browser.util.Html5MimeUtil;
import com.quavivik.browser.util.WebBIEventUtils;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.view.loading.FailPage;
import com.quavivik.browser.view.loading.LoadingPage;
import com.quavivik.common.preference.PreferenceHelper;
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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * WebView的封装类,封装了WebView,Loading框,右上角关闭、转发以及当前的标题
 */
public class HJWebViewLayout extends FrameLayout implements WebBrowserAccountHelper.WebAccountObserver, DownloadListener, JsManager.EventListener,
        EngineWebViewLayout<HJWebView> {

    /**
     * Receives the outcome of back(): onBack gets the negative history offset that was jumped, and
     * onFinish runs when there is no distinct page left to return to; with no listener, finish()
     * closes the hosting Activity instead.
     */
    public interface OnWebViewGoBackListener {
        void onBack(int step);
        void onFinish();
    }

    /**
     * No-op base class so a caller overrides only the event it cares about; back() and finish()
     * accept this type rather than the bare interface.
     */
    public static abstract class SimpleWebGoBackCallback implements OnWebViewGoBackListener {
        @Override
        public void onBack(int step) {
            //donothing
        }

        @Override
        public void onFinish() {
            //donothing
        }
    }

    private String mOriginalUrl;
    /**
     * The URL actually loaded. For offline paths handleUrl replaces it with mLocalUrlPrefix plus
     * the file name, so getCurrentUrl, retry and the Sonic session all see that rewritten form.
     */
    private String mUrl;
    /**
     * Directory part of an offline URL with a slash on both ends, such as "/dir/sub/"; it is set
     * only by an offline start, and shouldInterceptRequestProxy serves local-prefix URLs only
     * while it is non-null.
     */
    private String mLocalPath;
    /**
     * Key under which the WebView and its options are registered with WebBrowserInstanceManager;
     * it comes from the options and falls back to mUrl in handleUrl when empty.
     */
    private String mTag;

    /**
     * Pseudo-host for offline pages: requests containing it are answered from mLocalPath instead
     * of the network, and onLogin/onLogout skip account sync while such a page is loaded.
     */
    public String mLocalUrlPrefix = "http://com.quavivik.local/";

    private boolean mIsShowLoadingPage = true;
    private boolean mIsTransparentBackground = false;
    private boolean mIsEnableSonic = false;

    private RelativeLayout mLayout;
    private LoadingPage mLoadingPage;
    private FailPage mFailPage;
    private ProgressBar mProgressBar;
    private HJWebView mWebView;

    private ImageView ivClose;
    private ImageView ivShare;

    private Context mContext;

    private HJWebViewFragment hJWebViewFragment;

    private String CORE_TYPE = "SYS";

    public WebViewClientCallback mWebViewClientCallback;

    private boolean mIsDebugPanelVisible = false;
    /**
     * True until the first onPageFinishedProxy, so the load time is reported once per layout and
     * not for later navigations.
     */
    private boolean isFirstLoad;
    private long mInitTime;

    private SonicSession sonicSession;
    private SonicSessionClientImpl sonicSessionClient;

    /**
     * External touch listener whose return value decides whether the WebView touch event is
     * consumed.
     */
    private WebViewOnOnTouchListener mWebViewOnOnTouchListener;

    /**
     * Saved by onShowCustomViewProxy before going fullscreen and restored by
     * onHideCustomViewProxy.
     */
    private int mOriginalOrientation;
    private int mOriginalSystemUiVisibility;

    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Load-time thresholds in milliseconds that biEventForWeb picks from according to the network
     * type.
     */
    private long MAX_TIME_UNDER_4G = 2500;// 单位是毫秒
    private long MAX_TIME_UNDER_3G = 3500;
    private long MAX_TIME_UNDER_WIFI = 2200;
    /**
     * Set in onPageStartedProxy; onPageFinishedProxy subtracts it from the current time to get the
     * load time.
     */
    private long mPageStartTime;
    private BaseWebBrowserJSEvent mJSEvent;
    private WebOptions mWebOptions;
    private WebBrowserOptions mWebBrowserOptions;
    private HJAccountHelper mAccountHelper;
    /**
     * Set when the expired-session page finishes refreshing the token; onLoadPageFinished then
     * clears the WebView history once and resets it.
     */
    private boolean mIsNeedClearHistory;
    public static final String HJ_USER_AGENT = "HJUserAgent";

    /**
     * Titles that onReceivedTitleProxy withholds from the external callback.
     */
    public static final String BLANK_PAGE_TITLE = "about:blank";
    public static final String CAN_NOT_FIND_PAGE_TITLE = "找不到网页";

    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    public static final String UTF_8 = "UTF-8";

    /**
     * Last URL recorded as failing; the fail page's retry button does nothing while this is empty.
     */
    private String mFailingUrl;
    /**
     * Error flag written by the error proxies and read by onPageFinishedProxy, so an error
     * reported during a load shows the fail page when that load finishes.
     */
    private boolean mIsWebViewError;

    public final static String ANDROID_ASSET = "android_asset";
    public static final String FILE_PROTOCOL_PREFIX = "file://";
    private HJWebViewDebugPanel mDebugPanel;

    /**
     * Holds the debug entry built by addWebviewLog.
     */
    private ArrayList<DebugMessage> mHJWebViewLogs;

    /**
     * default constructor
     *
     * @param context context
     */
    public HJWebViewLayout(Context context, String webBrowserParamKey) {
        // Options are looked up by webBrowserParamKey and fall back to the SDK defaults when none
        // are registered under that key.
        super(context);
        init(context, webBrowserParamKey);
    }

    /**
     * Inflation from XML carries no options key, so this path uses the SDK default options.
     */
    public HJWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HJWebViewLayout(Context context, AttributeSet attrs, String webBrowserParamKey) {
        super(context, attrs);
        init(context, webBrowserParamKey);

    }

    public HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, String webBrowserParamKey) {
        super(context, attrs, defStyleAttr);
        init(context, webBrowserParamKey);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HJWebViewLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, String webBrowserParamKey) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, webBrowserParamKey);
    }

    /**
     * Builds one debug entry saying whether mUrl came from an offline path or an online URL; each
     * call starts a new list that holds only that entry.
     */
    private void addWebviewLog(boolean isOfflinePath) {
        String result = "";
        if (isOfflinePath) {
            result = "load offline path:" + mUrl;
        } else {
            result = "load online url:" + mUrl;
        }

        DebugMessage message = new DebugMessage(result, LogLevel.DEBUG, DebugMessage.MODE_SHOWN);
        mHJWebViewLogs = new ArrayList<DebugMessage>();
        mHJWebViewLogs.add(message);

    }

    /**
     * 返回上一页/关闭当前页面
     *
     * @param goBackCallback 回退回调
     */
    public void back(final SimpleWebGoBackCallback goBackCallback) {
        // With pass-back enabled the page handles back itself: its JS onBackPressed is called and
        // no native navigation or closing takes place.
        if (mWebOptions != null && mWebOptions.isPassBack()) {
            JsBridge.callOriginalJSMethod(mWebView, "onBackPressed", "");
        } else {
            boolean intercept = false;
            HJWebBrowserSDK.BackPressedCallback callback = null;
            // A callback on the per-page options takes precedence over the SDK-wide one; a true
            // result consumes the back press and nothing else happens.
            if (mWebOptions != null && mWebOptions.getBackPressedCallback() != null) {
                callback = mWebOptions.getBackPressedCallback();
            } else {
                callback = HJWebBrowserSDK.getInstance().getBackPressedCallback();
            }

            if (callback != null) {
                intercept = callback.onBackPressed(mWebView, mContext);
            } else {
                intercept = false;
            }

            if (!intercept) {
                String currentUrl = mWebView.getUrl();
                if (mWebView != null && mWebView.canGoBack()) {
                    WebBackForwardList headList = mWebView.copyBackForwardList();
                    if (headList != null && headList.getCurrentIndex() > 0) {
                        String url;
                        WebHistoryItem item;
                        // Counts, from the newest history entry backwards, how many consecutive
                        // entries equal the current URL. Example: history [A, B, B] showing B
                        // gives step 2, so goBackOrForward(-2) lands on A rather than on the
                        // duplicate B.
                        int i = headList.getSize() - 1;
                        int step = 0;
                        for (; i < headList.getSize(); i--) {
                            item = headList.getItemAtIndex(i);
                            url = null;
                            if (item != null) {
                                url = item.getUrl();
                            }
                            if (TextUtils.equals(url, currentUrl)) {
                                step++;
                            } else {
                                break;
                            }
                        }
                        if (step > 0) {
                            // Every entry equals the current URL, so there is no distinct page to
                            // return to and the page closes.
                            if (step == headList.getSize()) {
                                finish(goBackCallback);
                            } else {
                                mWebView.goBackOrForward(-step);
                                if (goBackCallback != null) {
                                    goBackCallback.onBack(-step);
                                }
                            }
                        } else {
                            // The newest entry differs from the current URL (step 0), so a plain
                            // one-step goBack is used.
                            mWebView.goBack();
                        }
                    }
                } else {
                    // No back history at all: close through the callback, or finish the Activity
                    // when none is given.
                    finish(goBackCallback);
                }
            }
        }
    }

    /**
     * 页面已全部加载完成的回调
     *
     * @param isError   是否加载错误
     * @param errorUrl 加载错误的url
     */
    private void onLoadPageFinished(boolean isError, String errorUrl) {
        // Without network and without offline support the load counts as failed, whatever the
        // caller reported.
        boolean errored = isError;
        if (!NetworkUtils.isNetworkAvailable(mContext) && !mWebBrowserOptions.isSupportOffline()) {
            errored = true;
        }

        mIsWebViewError = errored;

        mFailingUrl = errorUrl;
        if (mIsWebViewError) {
            // In transparent mode there is no visible page behind the error, so a toast is shown
            // and the hosting Activity is finished.
            if (mIsTransparentBackground) {
                ToastUtils2.showToast(mContext, R.string.web_browser_loading_fail_transparent);
                if (mContext != null && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }

            }
        }

        // mLoadingPage is created only when this flag is set (see initViews), so every use of it
        // is behind the same check.
        if (mIsShowLoadingPage) {
            mLoadingPage.setIsVisible(false);
        }
        if (mIsWebViewError) {
            Logger.print("iswebviewError");
        }
        // The fail page follows the final error state, which also hides it again after a
        // successful retry.
        mFailPage.setIsVisible(mIsWebViewError);
        // Run after the load has finished so the cleared history no longer holds the pages loaded
        // before the token refresh; the flag is reset so this happens once.
        if (mIsNeedClearHistory) {
            mWebView.clearHistory();
            mIsNeedClearHistory = false;
        }
    }

    /**
     * The callback takes precedence; with no callback only an Activity context is finished, and
     * any other context is left as is.
     */
    private void finish(SimpleWebGoBackCallback callback) {
        if (callback != null) {
            callback.onFinish();
        } else {
            if (mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        }
    }

    /**
     * 按网络类型比较页面加载耗时
     *
     * @param timeStarted 加载开始时间
     * @param timeCost    加载时间
     */
    public void biEventForWeb(long timeStarted, long timeCost) {
        Locale locale = HJWebBrowserSDK.getInstance().getLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }

        // Picks the threshold for the current network; types other than 3G, 4G and WiFi return
        // without comparing.
        long timeTotal = 0;
        int networkId = NetworkUtils.getNetworkType(mContext);
        switch (networkId) {
            case NetworkUtils.NETWORK_3G:
                timeTotal = MAX_TIME_UNDER_3G;
                break;
            case NetworkUtils.NETWORK_4G:
                timeTotal = MAX_TIME_UNDER_4G;
                break;
            case NetworkUtils.NETWORK_WIFI:
                timeTotal = MAX_TIME_UNDER_WIFI;
                break;
            default:
                return;
        }

        // Three-way comparison of cost against threshold. Example on WiFi: 2000 ms gives -1, 2200
        // ms gives 0, 2500 ms gives 1.
        int result = timeCost < timeTotal ? -1 : (timeCost == timeTotal ? 0 : 1);
    }

    /**
     * 清除WebView
     */
    public void clear() {
        // Teardown order: the Sonic session and JS event first, then registry entries keyed by
        // mTag and mWebView, and the WebView itself last, because removeWebViewFromSet still needs
        // the live reference.
        if (mIsEnableSonic && sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }

        // Drops the JS event's links to this context and WebView that setJSEvent created.
        if (null != mJSEvent) {
            mJSEvent.registerContext(null);
            mJSEvent.setJSCallback(null);
        }

        mJSEvent = null;

        ShareInstance.getInstance().removeShareInfo(mContext);
        ShareInstance.getInstance().removeShareJsCallBack(mContext);

        WebBrowserInstanceManager.getInstance().removeWebView(mTag);
        WebBrowserInstanceManager.getInstance().removeWebBrowserOption(mTag);
        WebBrowserInstanceManager.getInstance().removeWebViewFromSet(mWebView);

        // Pairs with pushWebBrowserOptions in init(String, BaseWebBrowserJSEvent).
        WebBrowserInstanceManager.getInstance().popWebBrowserOptions();

        // Clears the global JsManager listeners that setJSEvent pointed at this layout, so later
        // bridge events do not reach a destroyed view.
        JsManager.getInstance().setDebugListener(null);
        JsManager.getInstance().setEventListener(null);

        releaseWebView();
    }

    /**
     * 释放WebView
     */
    private void releaseWebView() {
        // The WebView is detached from its parent before destroy(); its child views are removed
        // only when a parent was found.
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
                mWebView.removeAllViews();
            }
            mWebView.destroy();
        }
        WebViewUtils.releaseAllWebViewCallback();
    }

    /**
     * 创建Sonic Session
     * @param url url
     */
    public void createSonicSession(String url) {
        // Creates the shared Sonic engine on first use, bound to the application context and this
        // WebView; later layouts reuse the existing engine.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new HJSonicRuntimeImpl(mContext.getApplicationContext(), mWebView), new SonicConfig.Builder().build());
        }

        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        // Auto start is turned off; the session is started later when onLoadUrl calls clientReady.
        sessionConfigBuilder.setSupportLocalServer(true).setAutoStartWhenCreate(false);

        // Reset first so onLoadUrl falls back to a plain load when session creation throws or
        // returns null.
        sonicSessionClient = null;
        try {
            sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
            if (null != sonicSession) {
                sonicSessionClient = new SonicSessionClientImpl();
                sonicSession.bindClient(sonicSessionClient);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化View
     *
     * @param webBrowserParamKey webBrowserParamKey
     * @param context context
     */
    private void init(Context context, String webBrowserParamKey) {
        // Options must be resolved before initViews and initWebView, because both read
        // mWebBrowserOptions.
        isFirstLoad = true;
        mContext = context;
        mInitTime = System.currentTimeMillis();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.web_browser_web_view_layout, this);
        mWebBrowserOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(webBrowserParamKey);
        if(mWebBrowserOptions == null){
            mWebBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        mIsEnableSonic = HJWebBrowserSDK.getInstance().getIsEnableSonic();
        initViews();
        initWebView();
        setLoadingViewVisibleCallback();
        setOnLoadingViewClickListener();
    }

    /**
     * 初始化View，使用SDK默认的配置
     *
     * @param context context
     */
    private void init(Context context) {
        isFirstLoad = true;
        mIsEnableSonic = HJWebBrowserSDK.getInstance().getIsEnableSonic();
        mContext = context;
        mInitTime = System.currentTimeMillis();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.web_browser_web_view_layout, this);
        // The field is still unset at this point, so this path always takes the SDK default
        // options.
        if (mWebBrowserOptions == null) {
            mWebBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }
        initViews();
        initWebView();
        setLoadingViewVisibleCallback();
        setOnLoadingViewClickListener();
    }

    /**
     * 开始加载url
     *
     * @param url     url
     * @param jsEvent JS事件，为null时使用SDK默认配置
     */
    public void start(String url, BaseWebBrowserJSEvent jsEvent) {
        // mWebOptions has to be set before the load starts, because loadUrl reads it for offline
        // and skip-login decisions.
        mWebOptions = mWebBrowserOptions.getWebOptions();
        init(url, jsEvent);
    }

    private void init(String url, BaseWebBrowserJSEvent jsEvent) {
        // A null event falls back to the JS event of the SDK default options.
        setJSEvent(jsEvent == null ? HJWebBrowserSDK.getInstance().getWebBrowserOptions().getJSEvent() : jsEvent);
        // handleUrl runs first because it sets mUrl and may fill mTag, which the registrations
        // below use as their key.
        handleUrl(url);
        Logger.print("KKKKK mtag: " + mTag);
        mWebBrowserOptions.setTag(mTag);
        WebBrowserInstanceManager.getInstance().putWebView(mTag, mWebView);
        WebBrowserInstanceManager.getInstance().putWebBrowserOption(mTag, mWebBrowserOptions);
        WebBrowserInstanceManager.getInstance().addWebViewToSet(mWebView);
        WebBrowserInstanceManager.getInstance().pushWebBrowserOptions(mWebBrowserOptions);
        // The session is created before onLoadUrl so that onLoadUrl can take the Sonic path when
        // it exists.
        if (mIsEnableSonic) {
            createSonicSession(mUrl);
        }
        onLoadUrl(mUrl);
    }

    private void initViews() {

        mLayout = (RelativeLayout) findViewById(R.id.root_view);
        mWebView = (HJWebView) findViewById(R.id.web_view);

        mAccountHelper = new HJAccountHelper();

        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivShare = (ImageView) findViewById(R.id.iv_share);

        // A resource ID of 0 means no custom icon, so the layout's default image stays.
        if (mWebBrowserOptions.getBackInWebResourceID() != 0) {
            ivClose.setImageResource(mWebBrowserOptions.getBackInWebResourceID());
        }

        if (mWebBrowserOptions.getShareInWebResourceID() != 0) {
            ivShare.setImageResource(mWebBrowserOptions.getShareInWebResourceID());
        }

        // The buttons are either hidden together or both wired: close calls back(null), so running
        // out of history finishes the Activity.
        if (!mWebBrowserOptions.isShowBackShareInWeb()) {
            ivClose.setVisibility(View.GONE);
            ivShare.setVisibility(View.GONE);
        } else {
            ivClose.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    back(null);
                }
            });

            ivShare.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {

                    // Depends on setFragment having been called before the share button is tapped.
                    HJActionBarHelper.setShareAction(hJWebViewFragment.getActivity(), mUrl, ivShare);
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
            // The tag from the options wins; handleUrl fills it from the URL only when it is
            // empty.
            mTag = mWebBrowserOptions.getTag();
        }

        if (mIsTransparentBackground) {
            Logger.print("oncreate -> mIsTransparentBackground");
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
        // The fail page is added before the loading page, so the loading page draws above it when
        // both are visible; the loading page exists only when enabled and starts out visible.
        mFailPage = new FailPage(mContext, mWebBrowserOptions);
        mLayout.addView(mFailPage);

        if (mIsShowLoadingPage) {
            mLoadingPage = new LoadingPage(mContext, mWebBrowserOptions);
            mLayout.addView(mLoadingPage);
            mLoadingPage.setIsVisible(true);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        // The progress bar is hidden in transparent mode and raised above the pages otherwise.
        mProgressBar.setVisibility(mIsTransparentBackground ? View.GONE : View.VISIBLE);
        // 提高Dialog的显示层级
        mProgressBar.bringToFront();
        Logger.printWithTag("kkkkkkkk", "system core");


    }

    /**
     * 加载url之前的一些处理，如各种分析的集成等
     *
     * @param url url
     */
    private void handleUrl(String url) {
        mOriginalUrl = url;
        mUrl = url;
        boolean isOfflinePath = false;
        if (!TextUtils.isEmpty(mOriginalUrl)) {
            isOfflinePath = (mOriginalUrl.startsWith("data://") || mOriginalUrl.startsWith("asset://"));
        }

        addWebviewLog(isOfflinePath);
        if (isOfflinePath) {
            String[] strs = mOriginalUrl.split("/");
            String fileName = strs[strs.length - 1];
            if(mOriginalUrl.startsWith("data://")){
                mLocalPath = mOriginalUrl.substring(6, mOriginalUrl.length() - fileName.length());
            } else if(mOriginalUrl.startsWith("asset://")){
                mLocalPath = mOriginalUrl.substring(7, mOriginalUrl.length() - fileName.length());
            }

            mUrl = mLocalUrlPrefix + fileName;
            Logger.trace("mLocalPath:" + mLocalPath + ",mUrl:" + mUrl);
        }

        // Falls back to the possibly rewritten URL, so two offline pages with the same file name
        // share a tag.
        if (TextUtils.isEmpty(mTag)) {
            mTag = mUrl;
        }
    }

    /**
     * 给loadingPage设置点击事件
     */
    private void setOnLoadingViewClickListener() {
        // Retry reloads mUrl, not mFailingUrl, and acts only when a failure has been recorded.
        mFailPage.setOnLoadingViewClickListener(new FailPage.OnFailViewClickListener() {

            public void onRetryClicked() {
                if (!TextUtils.isEmpty(mFailingUrl)) {
                    mIsWebViewError = false;
                    loadUrl(mUrl);
                }
            }

            @Override
            public void onCloseClicked() {
                if (mContext != null && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }

            }

        });
    }

    /**
     * 给mWebView设置Loading状态监听，根据mWebView的构造来决定采取的监听方案
     */
    private void setLoadingViewVisibleCallback() {
        // HJWebView reports when loading starts and stops; a stop is handled as a successful
        // finish but keeps the last recorded failing URL.
        mWebView.setLoadingVisibleCallback(new HJWebView.LoadingVisibleCallback() {
            @Override
            public void setLoadingVisible(boolean visible) {
                if (visible) {
                    onShowLoadingView(getCurrentUrl());
                } else {
                    onLoadPageFinished(false, mFailingUrl);
                }

            }
        });
    }

    /**
     * 当前WebView正在加载的页面
     *
     * @return 当前正在加载的页面
     */
    public String getCurrentUrl() {
        return mUrl;
    }

    /**
     * 初始化WebView相关信息，如是否支持JS等
     */
    private void initWebView() {
        // Settings are applied only when the layout provided an HJWebView.
        if (mWebView == null) {
            return;
        }

        try {
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setDatabaseEnabled(true);
            if (mWebBrowserOptions != null) {
                // The autoplay option is inverted into the user-gesture requirement, so autoplay
                // true means no gesture is needed.
                mWebView.getSettings().setMediaPlaybackRequiresUserGesture(!mWebBrowserOptions.isAutoPlayMedia());
            }
            // Registers whatever mJSEvent holds now; setJSEvent later registers under the same
            // name, and the WebView keeps the last object added for a name.
            mWebView.addJavascriptInterface(mJSEvent, BridgeConstants.namespace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // File downloads are routed to onDownloadStart.
        mWebView.setDownloadListener(this);

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Triple-tap detection runs only when the debug panel is enabled; the panel is
                // looked up on each touch and shown after the third tap.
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
                // Every listener in HJWebView's list sees each event, but only the external
                // listener's return decides consumption; false leaves the event to the WebView.
                int count = mWebView.getWebViewOnTouchListenerList().size();
                for (int i = 0; i < count; i++) {
                    mWebView.getWebViewOnTouchListenerList().get(i).onTouch(v, event);
                }
                if (mWebViewOnOnTouchListener != null) {
                    return mWebViewOnOnTouchListener.onTouch(v, event);
                } else {
                    return false;
                }

            }
        });

    }

    /**
     * 判断当前url是否能够加载显示在WebView上，根据网络状况来决定是否可以进行加载
     *
     * @param c   context
     * @param url url
     * @return 能够加载返回true，否则返回false
     */
    private boolean isUrlCanBeUsed(Context c, String url) {

        boolean isAssets = false;
        if (!TextUtils.isEmpty(url)) {
            isAssets = url.contains("android_asset");
        }

        boolean isHttp = false;
        if (!TextUtils.isEmpty(url) && NetworkUtils.isNetworkAvailable(c)) {
            isHttp = (url.contains("http://") && url.length() > 7);
        }

        boolean isHttps = false;
        if (!TextUtils.isEmpty(url) && NetworkUtils.isNetworkAvailable(c)) {
            isHttps = (url.contains("https://") && url.length() > 8);
        }

        // Ignores the url argument: once an offline page is set up, any URL counts as usable.
        boolean isInLocal = !TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mLocalPath);

        boolean isUseful = isAssets || isHttp || isInLocal || isHttps;
        return isUseful;
    }

    /**
     * 读取相应资源并直接返回
     *
     * @param url url
     * @return WebResourceResponse，为null时，浏览器直接加载url处理
     */
    private WebResourceResponse handleLocalResourceRequest(String url) {
        InputStream is = null;
        // The path comes from StringCache keyed by the full URL; an empty result returns null so
        // the WebView handles the request itself.
        String path = StringCache.getValue(url);

        Logger.trace("handleLocalResourceRequest url:" + url + ",path:" + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        try {
            if (path.contains("file:///android_asset/")) {
                path = path.substring(22, path.length());
                if (TextUtils.isEmpty(path)) {
                    return null;
                } else {
                    is = AssetUtils.getFromAssets(mContext, path);
                }
            } else {
                // Any other path is read straight from storage; a failure to open it goes to the
                // debug panel, and the null stream below returns null.
                File file = new File(path);
                is = new FileInputStream(file);
                Logger.trace("read offline sdcard file:" + path);
            }
        } catch (Exception e) {
            setDebugInfo(new DebugMessage("read offline sdcard file:" + e.toString(), LogLevel.DEBUG, DebugMessage.MODE_SHOWN));
            e.printStackTrace();
        }

        if (is == null) {
            return null;
        }

        // The MIME type comes from the extension: "a.js" gives "js", which is looked up in the map
        // built from the "mime.txt" asset; an unknown extension gives a null type.
        String[] strsEx = path.split("\\.");
        String postfix = strsEx[strsEx.length - 1];
        String mimeType = Html5MimeUtil.getMimeContentType(mContext, "mime.txt").get(postfix);
        return new WebResourceResponse(mimeType, UTF_8, is);
    }

    /**
     * 处理以mLocalUrlPrefix开头的url，从本地目录或assets中读取对应的文件
     *
     * @param url       url
     * @return null or path
     */
    private WebResourceResponse handleLocalUrlRequest(String url) {
        int location = 0;

        // Example: mLocalUrlPrefix + "index.html?v=2#top" gives "index.html?v=2#top", the part
        // before "#" is "index.html?v=2", and the part before "?" is "index.html".
        String removePrefixPath = url.substring(mLocalUrlPrefix.length(), url.length());

        String[] strsLast = removePrefixPath.split("#");
        String noLastPath = strsLast[location];
        if (!TextUtils.isEmpty(noLastPath) && noLastPath.contains("?")) {
            noLastPath = noLastPath.split("\\?")[location];
        }
        Logger.trace("handleLocalResourceRequest url:" + url + ",fileName:" + noLastPath);

        InputStream is = null;
        if (mLocalPath.contains(ANDROID_ASSET + "/") || mOriginalUrl.startsWith("asset://")) {
            if(mOriginalUrl.startsWith("asset://")){
                noLastPath = mLocalPath.substring(1, mLocalPath.length()) + noLastPath;
            }
            is = AssetUtils.getFromAssets(mContext, URLDecoder.decode(noLastPath));
        } else {
            try {
                // The file name is joined onto mLocalPath and the file is opened only when its
                // canonical path lies under mLocalPath; otherwise the stream stays null and null
                // is returned.
                String sdcardPath = mLocalPath + noLastPath;
                File file = new File(sdcardPath);
                if (isInsideFolder(new File(mLocalPath), file)) {
                    is = new FileInputStream(file);
                    Logger.trace("read offline sdcard file:" + sdcardPath);
                }
            } catch (IOException e) {
                setDebugInfo(new DebugMessage("read offline sdcard file:" + e.toString(), LogLevel.DEBUG, DebugMessage.MODE_SHOWN));
                e.printStackTrace();
            }
        }

        if (is == null) {
            return null;
        }

        // Same extension-to-MIME lookup as handleLocalResourceRequest, using the query-free file
        // name.
        String[] strsEx = noLastPath.split("\\.");
        String postfix = strsEx[strsEx.length - 1];
        String mimeType = Html5MimeUtil.getMimeContentType(mContext, "mime.txt").get(postfix);
        return new WebResourceResponse(mimeType, UTF_8, is);
    }

    /**
     * Canonical paths resolve ".." and symbolic links, and a separator is appended to the base so
     * "/dir/sub" does not match "/dir/subx/a". Example: base "/dir/sub" with file "/dir/sub/../x"
     * resolves to "/dir/x", which is not inside.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * 在loadUrl之前设置显示loading
     *
     * @param url url
     */
    public void onShowLoadingView(String url) {
        // Shows the loading page only when it exists and the URL passes isUrlCanBeUsed.
        if (mIsShowLoadingPage && isUrlCanBeUsed(mContext, url)) {
            mLoadingPage.setIsVisible(true);
        }
    }

    /**
     * 处理完所有工作，开始loadUrl，若当前网络不可用，则停止loadUrl，显示错误提示
     *
     * @param url url
     */
    private void onLoadUrl(String url) {
        // An empty URL loads nothing and leaves the loading and fail pages as they are.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //判断当前网络状态，是否可以进行加载
        if (!isUrlCanBeUsed(mContext, url) || !(NetworkUtils.isNetworkAvailable(mContext) || mWebBrowserOptions.isSupportOffline())) {
            // An unusable URL, or no network without offline support, shows the fail page at once;
            // the load below still runs.
            onLoadPageFinished(true, url);
        } else if (mFailPage != null) {
            mFailPage.setIsVisible(false);
        }
        // Sonic path: the client gets the WebView and the skip-login flag, then clientReady lets
        // the session supply the page; otherwise the URL is loaded directly.
        if (mIsEnableSonic && sonicSessionClient != null) {
            sonicSessionClient.bindWebView(getContext(), mWebBrowserOptions.isSkipAccountLogin(), mWebView);

            sonicSessionClient.clientReady();
        } else {
            // load the target html source
            loadUrl(url);
        }
        Logger.printWithTag("kkkkkkkk", "webview initTime " + String.valueOf(System.currentTimeMillis() - mInitTime));

    }

    /**
     * 为WebView加载url
     *
     * @param url url
     */
    public void loadUrl(String url) {
        // Needs a non-empty URL and either network or offline support; otherwise nothing is
        // loaded.
        if (!TextUtils.isEmpty(url) && (NetworkUtils.isNetworkAvailable(mContext) || mWebOptions.isSupportOffline())) {
            // Skip-login loads the URL directly with headers and no account sync.
            if (mWebOptions.isSkipAccountLogin()) {
                WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
            } else {
                if (mWebView == null) {
                    return;
                }

                // Local-prefix URLs are loaded only when offline support is on; other URLs sync
                // the account first and load in the sync callback.
                if (url.contains(mLocalUrlPrefix)) {//当支持offline模式进行离线加载
                    if (mWebOptions.isSupportOffline()) {

                        syncAccountInfo(mContext, url, true);
                    }
                } else {
                    syncAccountInfo(mContext, url, true);
                }
            }
        }
    }

    /**
     * when user log in,sync web page's account info.
     */
    @Override
    public void onLogin() {
        // Local pages are not reloaded on login; other pages reload the WebView's current URL with
        // isLoadUrl false, so the same-account check can apply.
        if (mWebView == null) {
            return;
        }
        if (!mUrl.contains(mLocalUrlPrefix)) {
            syncAccountInfo(mContext, mWebView.getUrl(), false);
        }

    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onJSEventAdd(final JsBridge jsBridge) {
        // Each bridge that JsManager reports is registered under the shared namespace, replacing
        // the previous object under that name.
        mWebView.addJavascriptInterface(jsBridge, BridgeConstants.namespace);
    }

    /**
     * when user log out,sync web page's account info.
     */
    @Override
    public void onLogout() {
        if (mWebView == null) {
            return;
        }
        if (!mUrl.contains(mLocalUrlPrefix)) {
            syncAccountInfo(mContext, mWebView.getUrl(), false);
        }

    }

    /**
     * when user log in or log out,sync web page's account info.
     *
     * @param context    context
     * @param currentUrl currentUrl
     */
    private void syncAccountInfo(final Context context, final String currentUrl, final boolean isLoadUrl) {


        if (mWebView == null) {
            return;
        }

        // The load happens in the sync callback, after account state is written.
        HJAccountHelper.syncAccount(context, new BaseHJAccountHelper.SimpleCallback() {
            @Override
            public void finish() {
                // Cleared before reloading so the next finish does not show the fail page left
                // over from an earlier error.
                mIsWebViewError = false;
                if (isLoadUrl) {
                    WebViewUtils.loadUrlWithHeaders(context, mWebView, currentUrl);
                } else {
                    //回调后账号没变化，不加载该接口对应的web页面。
                    if (mWebBrowserOptions != null && mWebBrowserOptions.isForbidReloadAfterSyncSameAccount()) {
                        String originToken = PreferenceHelper.getInstance(context).getString(BaseHJAccountHelper.JS_WEB_VIEW_TOKEN, "");
                        String nowToken = AccountIntruder.getInstance().getUserToken();
                        if (!TextUtils.equals(originToken, nowToken)) {
                            Logger.printWithTag("syncAccount", "diff account, reload current url");
                            WebViewUtils.loadUrlWithHeaders(context, mWebView, currentUrl);
                        } else {
                            Logger.printWithTag("syncAccount", "same account, don't reload current url");
                        }
                    } else {
                        WebViewUtils.loadUrlWithHeaders(context, mWebView, currentUrl);
                    }
                }
            }
        });

    }

    /**
     * Applies to both the WebView and the root layout, using white rather than the theme
     * background when not transparent.
     */
    public void setBackgroundTransparent(boolean isTransParentBackground) {
        mIsTransparentBackground = isTransParentBackground;
        if (mIsTransparentBackground) {
            Logger.print("set onSetBackgroundTransparent true");
        } else {
            Logger.print("set onSetBackgroundTransparent false");
        }

        mWebView.setBackgroundColor(mIsTransparentBackground ? Color.TRANSPARENT : Color.WHITE);
        mLayout.setBackgroundColor(mIsTransparentBackground ? Color.TRANSPARENT : Color.WHITE);
    }

    /**
     * onReceivedTitle proxy
     *
     * @param view  view
     * @param title title
     */
    public void onReceivedTitleProxy(WebView view, String title) {


        // Blank and not-found titles are held back so the host does not show them as the page
        // title.
        boolean isNoTitleUrl = (TextUtils.equals(title, BLANK_PAGE_TITLE) || TextUtils.equals(title, CAN_NOT_FIND_PAGE_TITLE));
        if (null != mContext && !isNoTitleUrl) {
            if (mWebViewClientCallback != null) {
                mWebViewClientCallback.onReceivedTitle(view, title);
            }
        }

    }


    /**
     * onShowCustomViewProxy
     *
     * @param view     view
     * @param callback callback
     */
    public void onShowCustomViewProxy(View view, WebChromeClient.CustomViewCallback callback) {
        if (mContext != null && mContext instanceof Activity) {
            Activity releventActivity = (Activity) mContext;
            // A second show while a custom view is displayed hides it and returns, so repeated
            // calls toggle fullscreen.
            if (mCustomView != null) {
                onHideCustomViewProxy();
                return;
            }
            mCustomView = view;
            // Saved before changing anything so onHideCustomViewProxy can restore the exact
            // previous state.
            mOriginalSystemUiVisibility = releventActivity.getWindow().getDecorView().getSystemUiVisibility();
            mOriginalOrientation = releventActivity.getRequestedOrientation();
            mCustomViewCallback = callback;
            final FrameLayout decor = (FrameLayout) releventActivity.getWindow().getDecorView();
            if (decor != null && mCustomView != null) {
                decor.addView(mCustomView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
            if (null != releventActivity.getWindow() && null != releventActivity.getWindow().getDecorView()) {
                // Flags depend on API level: 16 to 18 use layout flags with hidden navigation and
                // fullscreen, below 16 only hide navigation, and 19 or later add IMMERSIVE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    releventActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    releventActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                } else {
                    releventActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
            // Forced to landscape until onHideCustomViewProxy restores the saved orientation.
            releventActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * onHideCustomView proxy
     */
    public void onHideCustomViewProxy() {
        if (mContext != null && mContext instanceof Activity) {
            Activity releventActivity = (Activity) mContext;
            final FrameLayout decor = (FrameLayout) releventActivity.getWindow().getDecorView();
            if (decor != null) {
                if (mCustomView != null) {
                    decor.removeView(mCustomView);
                }
            }
            // Cleared so the next show is treated as a new custom view rather than as a toggle.
            mCustomView = null;
            if (null != releventActivity.getWindow() && null != releventActivity.getWindow().getDecorView()) {
                releventActivity.getWindow().getDecorView().setSystemUiVisibility(mOriginalSystemUiVisibility);
            }
            releventActivity.setRequestedOrientation(mOriginalOrientation);
            if (mCustomViewCallback != null) {
                // Tells the WebView that its custom view is gone; the callback is nulled so this
                // runs once per show.
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
        }

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Login and logout events reach this layout only while it is attached to a window.
        WebBrowserAccountHelper.instance().registerObserver(this);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WebBrowserAccountHelper.instance().unRegisterObserver(this);
    }

    /**
     * DownloaListenr 用户下载文件监听者
     */
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are handed to another app through ACTION_VIEW; if starting it fails, for
        // example with no handler, the exception is only printed.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    //###########################  proxy BEGIN ##################################

    /**
     * shouldOverrideUrlLoading proxy
     *
     * @param view view
     * @param url  url
     * @return true: webview 不需再处理url false:交给webview处理
     */
    public boolean shouldOverrideUrlLoadingProxy(final WebView view, String url) {
        Logger.print("shouldOverrideUrlLoading");
        Logger.print("url: " + url);
        HJAccountHelper.refreshClubAuthForNeed(mContext, "check_in_load_url");
        HJWebBrowserSDK.WebViewCallback webViewCallback = null;
        // The per-page callback takes precedence over the SDK-wide one; a true result skips all
        // handling below.
        if (mWebOptions != null && mWebOptions.getWebViewCallback() != null) {
            webViewCallback = mWebOptions.getWebViewCallback();
        } else {
            webViewCallback = HJWebBrowserSDK.getInstance().getWebViewCallback();
        }

        boolean intercept = false;
        if (webViewCallback != null) {
            intercept = webViewCallback.shouldOverrideUrlLoading(view, url);
        }

        if (!intercept) {
            // Schemes other than http, https and file, such as "tel:123", open in a matching app
            // if one resolves; true is returned in both cases so the WebView does not load them.
            if (!url.startsWith(HTTP) && !url.startsWith(HTTPS) && !url.startsWith("file:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(intent);
                }
                return true;
            } else if (url.contains("pass.quavivik.com/m/expired.aspx")) {
                // The expired-session page goes to the account helper: a token refresh marks
                // history for clearing, and the finish callback reloads mUrl with headers.
                mAccountHelper.interceptUrl(mContext, view, url, mUrl, new BaseHJAccountHelper.OnRefreshTokenListener() {
                    @Override
                    public void onComplete() {
                        mIsNeedClearHistory = true;

                    }
                }, new BaseHJAccountHelper.SimpleCallback() {
                    @Override
                    public void finish() {
                        WebViewUtils.loadUrlWithHeaders(mContext, view, mUrl);

                    }
                });
                return true;
            } else {
                // With keep-headers on, user domains load with headers and other hosts load
                // plainly; both return true because this method has already started the load.
                if (mWebBrowserOptions != null && mWebBrowserOptions.isInWebKeepHeaders()) {
                    if (BaseHJAccountHelper.isDomainOfUser(mContext, Uri.parse(url).getHost())) {
                        Logger.printWithTag("kkkk", "系统内核 命中domain，带headers");
                        WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
                    } else {
                        Logger.printWithTag("kkkk", "系统内核 命中domain，带headers");
                        mWebView.loadUrl(TextUtils.isEmpty(url) ? mWebView.getUrl() : url);
                    }
                    return true;
                }
            }
        }
        // false here lets the WebView load the URL itself.
        return intercept;
    }

    /**
     * 与onReceivedErrorProxy(WebView view, int errorCode, String description, String failingUrl)参数对比，优先用此方法
     *
     * @param view        view
     * @param request     request
     * @param error       error
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedErrorProxy(final WebView view, WebResourceRequest request, WebResourceError error) {
        // Error state is kept rather than shown: onPageFinishedProxy reads mIsWebViewError later,
        // and this variant records mUrl as the failing URL instead of the request URL.
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("error_code", Integer.toString(error.getErrorCode()));
        WebBIEventUtils.BIEventForWebPage(mContext);
        mFailingUrl = mUrl;
        mIsWebViewError = true;

        setDebugInfo(new DebugMessage("On Received Error:" + error.getDescription().toString() + ",error code:" + error.getErrorCode() + ",failing url:" + mUrl, LogLevel.DEBUG, DebugMessage.MODE_HIDDEN));

    }

    public void onReceivedErrorProxy(final WebView view, int errorCode, String description, String failingUrl) {
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("error_code", Integer.toString(errorCode));
        WebBIEventUtils.BIEventForWebPage(mContext);
        // This variant records the failing URL the WebView reported.
        mFailingUrl = failingUrl;
        mIsWebViewError = true;

        setDebugInfo(new DebugMessage("On Received Error:" + description + ",error code:" + errorCode + ",failing url:" + failingUrl, LogLevel.DEBUG, DebugMessage.MODE_HIDDEN));
    }

    /**
     * onPageStarted proxy
     *
     * @param view    view
     * @param url     url
     * @param favicon favicon
     */
    public void onPageStartedProxy(WebView view, String url, Bitmap favicon) {
        // Start time for the load-time measurement done in onPageFinishedProxy.
        mPageStartTime = System.currentTimeMillis();
        Logger.trace("Onpage start web view life cycle:" + url);
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("webview_core", "Sys");
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("url", url);
        setDebugInfo(new DebugMessage("load url:" + url, LogLevel.DEBUG, DebugMessage.MODE_HIDDEN));
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.onPageStarted(view, url, favicon);
        }

    }


    /**
     * onPageFinished proxy
     *
     * @param view view
     * @param url  url
     */
    public void onPageFinishedProxy(WebView view, String url) {
        // Example: started at 10000 ms and finished at 12200 ms gives a cost of 2200 ms.
        long timeCost = System.currentTimeMillis() - mPageStartTime;

        setDebugInfo(new DebugMessage("load time:" + timeCost, LogLevel.DEBUG, DebugMessage.MODE_HIDDEN));

        Logger.printWithTag("kkkkkkkk", "sys webview url : " + url + " isFirstLoad ： " + isFirstLoad);
        // Only the first finish is reported as BI data; later navigations only send the time to
        // the debug panel.
        if (isFirstLoad) {
            Logger.printWithTag("kkkkkkkk", "sys webview loadTime : " + String.valueOf(timeCost));

            BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("load_time", Long.toString(timeCost));
            WebBIEventUtils.BIEventForWebPage(mContext, timeCost);
            // 添加完成之后给标志位复位
            isFirstLoad = false;
        }
        // Uses the error flag set by the error proxies to decide between the fail page and normal
        // display.
        onLoadPageFinished(mIsWebViewError, url);
        // Tells the Sonic session client that the page has finished loading.
        if (mIsEnableSonic && null != sonicSession) {
            sonicSession.getSessionClient().pageFinish(url);
        }
    }


    public WebResourceResponse shouldInterceptRequestProxy(WebView view, String url) {
        WebResourceResponse response = null;
        //offline mode
        if (url.contains("hjlocalresource://")) {
            response = handleLocalResourceRequest(url);
        } else if (url.contains(mLocalUrlPrefix) && mLocalPath != null) {
            response = handleLocalUrlRequest(url);
        }

        return response;
    }


    /**
     * 覆盖shouldInterceptRequestProxy(WebView view, String url)方法，添加HJUserAgent请求头
     *
     * @param view    view
     * @param request request
     * @return WebResourceResponse
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequestProxy(WebView view, WebResourceRequest request) {
        // Writes the HJUserAgent entry into the map the request returns, then routes by URL string
        // like the older overload.
        request.getRequestHeaders().put(HJ_USER_AGENT, SdkConfig.getInstance().getUserAgent());
        String url = request.getUrl().toString();
        return shouldInterceptRequestProxy(view, url);

    }


    /**
     * onProgressChanged proxy
     *
     * @param view     view
     * @param progress progress
     */
    public void onProgressChangedProxy(WebView view, int progress) {
        // When enabled, the bar is visible while progress is below 100 and hidden at 100; when
        // disabled it is hidden.
        if (mWebBrowserOptions.isShowLoadingProgressBar()) {
            setLoadingProgressbarVisible(progress < 100);
        } else {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(GONE);
            }
        }
        // Values from 40 to 90 are shown as 90, so the bar jumps ahead mid-load. Example: 55 shows
        // as 90, while 30 and 95 stay as reported.
        if (progress >= 40 && progress <= 90) {
            progress = 90;
        }
        setLoadingProgressbar(progress);
    }

    /**
     * Forwarded to the host callback; dropped when none is set.
     */
    public void openFileChooserProxy(ValueCallback uploadMsg) {
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadMsg);
        }
    }

    public void openFileChooserProxy(ValueCallback uploadMsg, String acceptType) {
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadMsg, acceptType);
        }
    }

    public void openFileChooserProxy(ValueCallback uploadMsg, String acceptType, String capture) {
        if (mWebViewClientCallback != null) {
            mWebViewClientCallback.openFileChooser(uploadMsg, acceptType, capture);
        }
    }

    /**
     * Returns false when no host callback is set, which tells the WebView the file chooser was not
     * handled.
     */
    public boolean openFileChooserProxy(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (mWebViewClientCallback != null) {
            return mWebViewClientCallback.openFileChooser(webView, filePathCallback, fileChooserParams);
        } else {
            return false;
        }
    }


    /**
     * onConsoleMessage proxy
     */
    public boolean onConsoleMessageProxy(ConsoleMessage consoleMessage) {
        // Console output goes to the debug panel; false keeps the WebView's default console
        // handling.
        setDebugInfo(new DebugMessage(consoleMessage.message(), LogLevel.DEBUG, DebugMessage.MODE_HIDDEN));
        return false;
    }


    /**
     * 设置外部WebViewClient回调
     *
     * @param webViewClientCallback webViewClientCallback
     */
    public void setWebViewClientCallback(final WebViewClientCallback webViewClientCallback) {
        this.mWebViewClientCallback = webViewClientCallback;
    }


    /**
     * 设置调试信息
     *
     * @param debugInfo debugInfo
     */
    private void setDebugInfo(DebugMessage debugInfo) {
        // Messages are dropped when no debug listener is registered with JsManager.
        if (JsManager.getInstance().getDebugListener() != null) {
            JsManager.getInstance().getDebugListener().sendDebugInfo(debugInfo);
        }
    }


    /**
     * 设置
     *
     * @param jsEventListener jsEventListener jsEventListener
     */
    @JavascriptInterface
    @SuppressLint("AddJavascriptInterface")
    public void setJSEvent(BaseWebBrowserJSEvent jsEventListener) {
        // Replaces the object registered by initWebView under the same namespace.
        mWebView.addJavascriptInterface(jsEventListener, BridgeConstants.namespace);
        if (mWebOptions != null) {
            // The debug flag is taken from mWebOptions only when start() has already set them.
            JsManager.getInstance().setDebugEnabled(mWebOptions.isDebugPanelVisible());
        }

        this.mJSEvent = jsEventListener;
        if (this.mJSEvent != null) {
            this.mJSEvent.setJSCallback(mWebView);
            this.mJSEvent.registerContext(mContext);
        }

        // This layout becomes the JsManager event listener, so bridges added later reach
        // onJSEventAdd; clear() removes it again.
        JsManager.getInstance().setEventListener(this);
    }

    /**
     * 设置所属的Fragment
     *
     */
    public void setFragment(HJWebViewFragment fragment) {
        // Needed by the share button, which takes the fragment's Activity.
        hJWebViewFragment = fragment;
    }


    public void setWebViewOnOnTouchListener(WebViewOnOnTouchListener onOnTouchListener) {
        mWebViewOnOnTouchListener = onOnTouchListener;
    }

    /**
     * 设置progressbar的进度
     *
     * @param progress progress
     */
    public void setLoadingProgressbar(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }

    }

    /**
     * 设置progressbar是否可见
     *
     * @param isVisible isVisible
     */
    public void setLoadingProgressbarVisible(boolean isVisible) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public HJWebView getWebView() {
        return mWebView;
    }


    /**
     * Lets a caller force the error state that the next page finish reads.
     */
    public void setIsWebViewError(boolean isWebViewError) {
        mIsWebViewError = isWebViewError;
    }

    /**
     * Host hooks for page start, titles and file choosers; each proxy calls them only when a
     * callback is set.
     */
    public interface WebViewClientCallback {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedTitle(WebView view, String title);

        void openFileChooser(ValueCallback uploadMsg);

        void openFileChooser(ValueCallback uploadMsg, String acceptType);

        void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture);

        /**
         * 5.0
         *
         * @param webView           webView
         * @param filePathCallback  filePathCallback
         * @param fileChooserParams fileChooserParams
         */
        boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * Touch hook whose return value becomes the WebView touch listener's result.
     */
    public interface WebViewOnOnTouchListener {
        boolean onTouch(View v, MotionEvent event);
    }
}
