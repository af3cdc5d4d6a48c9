package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.browser.manager.HJActionBarHelper;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.util.WebBrowserShareUtils;
import com.quavivik.browser.view.HJWebViewLayout;
import com.quavivik.browser.util.StatusBarCompat;
import com.quavivik.browser.R;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ActionBarNotifier;
import app.bridge.JsBridge;
import app.jsbridge.params.NavigationAction;
import app.jsbridge.params.NavigationInfo;

/**
 * The full-screen system-WebView browser page (the twin of X5HJWebViewActivity): an action bar (back, title, a page action, share, close) over
 * an HJWebViewLayout. The page drives the title and the action through the bridge; back walks
 * the page's history before it closes; the options' lifecycle callback follows the page.
 */
public class JSWebViewActivity extends Activity implements ActionBarNotifier.ActionBarListener,
        WebBrowserManager.WebBrowserController, HJWebViewLayout.WebViewClientCallback {

    public static final String EXTRA_URL = "web_view_url";
    public static final String EXTRA_KEY = "web_view_js_event_key_of_time";
    public static final String EXTRA_IS_SHOW_ACTIONBAR = "web_view_is_show_actionbar";
    public static final String EXTRA_IS_PASS_BACK = "web_view_is_pass_back";
    public static final String EXTRA_IS_SUPPORT_SHARE = "web_view_is_support_share";
    public static final String JS_SHARE_SOURCE = "web_browser_js_share";
    public static final int REQUEST_FILE_CHOOSER = 0x5802;

    /**
     * Told when a page opened through the legacy start calls is created and destroyed.
     */
    public static JSWebViewActivityListener sJSWebViewActivityListener;

    protected String mUrl;
    protected HJWebViewLayout mWebViewLayout;
    protected WebBrowserOptions mWebBrowserOptions;
    private String mKey;
    private View mActionBar;
    private TextView mTitleView;
    private TextView mActionView;
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback mUploadMessage;

    public static void start(Context context, String url, WebBrowserOptions webBrowserOptions) {
        JSWebViewActivity.<JsBridge>start(context, url, null, webBrowserOptions);
    }

    public static <T extends JsBridge> void start(Context context, String url, T jsEvent, WebBrowserOptions webBrowserOptions) {
        String key = webBrowserOptions != null && !TextUtils.isEmpty(webBrowserOptions.getTag())
                ? webBrowserOptions.getTag() : String.valueOf(System.currentTimeMillis());
        if (jsEvent != null) {
            WebBrowserInstanceManager.getInstance().putJSEvent(key, jsEvent);
        }
        if (webBrowserOptions != null) {
            WebBrowserInstanceManager.getInstance().putWebBrowserOption(key, webBrowserOptions);
        }
        Intent intent = new Intent(context, JSWebViewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_KEY, key);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(EXTRA_URL);
        mKey = intent.getStringExtra(EXTRA_KEY);
        if (TextUtils.isEmpty(mKey)) {
            mKey = TextUtils.isEmpty(mUrl) ? String.valueOf(System.currentTimeMillis()) : mUrl;
        }
        mWebBrowserOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(mKey);
        if (mWebBrowserOptions == null) {
            // the legacy start calls pass their settings as extras over the SDK's options
            mWebBrowserOptions = new WebBrowserOptions.WebBrowserOptionsBuilder(HJWebBrowserSDK.getInstance().getWebBrowserOptions())
                    .setIsShowActionBar(intent.getBooleanExtra(EXTRA_IS_SHOW_ACTIONBAR, true))
                    .setIsPassBack(intent.getBooleanExtra(EXTRA_IS_PASS_BACK, false))
                    .setIsShareDefaultMenu(intent.getBooleanExtra(EXTRA_IS_SUPPORT_SHARE, true))
                    .setTag(mKey)
                    .build();
            WebBrowserInstanceManager.getInstance().putWebBrowserOption(mKey, mWebBrowserOptions);
        }
        if (mWebBrowserOptions.getRequestedOrientation() != 0) {
            setRequestedOrientation(mWebBrowserOptions.getRequestedOrientation());
        }
        if (mWebBrowserOptions.getStatusBarColor() != -1) {
            StatusBarCompat.compat(this, mWebBrowserOptions.getStatusBarColor(), mWebBrowserOptions.isSetStatusBarDarkMode());
        }
        setContentView(R.layout.web_browser_x5_activity);
        initActionBar();

        mWebViewLayout = new HJWebViewLayout(this, mKey);
        ((FrameLayout) findViewById(R.id.web_browser_container)).addView(mWebViewLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebViewLayout.setWebViewClientCallback(this);
        // the page's service_share / instantShare / shareMiniProgram calls share through this page
        ShareInstance.getInstance().setShareCallback(this, new ShareInstance.ShareCallback() {
            @Override
            public void onShare(Activity activity, ShareInfo info, String callbackName) {
                WebBrowserShareUtils.share(activity, mWebViewLayout.getWebView(), info, JS_SHARE_SOURCE, callbackName, mWebBrowserOptions);
            }
        });
        ShareInstance.getInstance().setMiniProgramShareCallback(this, new ShareInstance.MiniProgramShareCallback() {
            @Override
            public void onShare(Activity activity, ShareMiniProgramInfo info, String callbackName) {
                WebBrowserShareUtils.share(activity, mWebViewLayout.getWebView(), info, JS_SHARE_SOURCE, callbackName, mWebBrowserOptions);
            }
        });

        WebBrowserManager.getInstance().register(this);
        ActionBarNotifier.getInstance().addListener(this);

        JsBridge jsEvent = WebBrowserInstanceManager.getInstance().getJSEvent(mKey);
        mWebViewLayout.start(mUrl, jsEvent instanceof BaseWebBrowserJSEvent ? (BaseWebBrowserJSEvent) jsEvent : null);
        if (jsEvent != null && !(jsEvent instanceof BaseWebBrowserJSEvent)) {
            jsEvent.registerContext(this);
            mWebViewLayout.onJSEventAdd(jsEvent);
        }
        for (WebBrowserLifeCycleCallback callback : lifeCycleCallbacks()) {
            callback.onWebCreate(this, mWebViewLayout.getWebView());
        }
        if (sJSWebViewActivityListener != null) {
            sJSWebViewActivityListener.onWebViewActivityCreated(this);
        }
    }

    private void initActionBar() {
        mActionBar = findViewById(R.id.web_browser_action_bar);
        mTitleView = (TextView) findViewById(R.id.web_browser_title);
        mActionView = (TextView) findViewById(R.id.web_browser_action);
        ImageView back = (ImageView) findViewById(R.id.web_browser_back);
        ImageView share = (ImageView) findViewById(R.id.web_browser_share_icon);
        ImageView close = (ImageView) findViewById(R.id.web_browser_close);

        mActionBar.setVisibility(mWebBrowserOptions.isShowActionBar() ? View.VISIBLE : View.GONE);
        mTitleView.setText(mWebBrowserOptions.getWebBrowserTitle());
        ActionBarOptions actionBarOptions = mWebBrowserOptions.getActionBarOptions();
        if (actionBarOptions != null) {
            mActionBar.setBackgroundColor(actionBarOptions.getBackgroundColor());
            mTitleView.setTextColor(actionBarOptions.getTitleColor());
            mActionView.setTextColor(actionBarOptions.getTitleColor());
        }
        share.setVisibility(mWebBrowserOptions.isShowShareMenu() ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HJActionBarHelper.setShareAction(JSWebViewActivity.this, getCurrentPageUrl(), v);
            }
        });
    }

    private List<WebBrowserLifeCycleCallback> lifeCycleCallbacks() {
        List<WebBrowserLifeCycleCallback> callbacks = new ArrayList<>();
        if (mWebBrowserOptions != null && mWebBrowserOptions.getWebBrowserLifeCycleCallback() != null) {
            callbacks.add(mWebBrowserOptions.getWebBrowserLifeCycleCallback());
        }
        if (this instanceof WebBrowserLifeCycleCallback) {
            callbacks.add((WebBrowserLifeCycleCallback) this);
        }
        return callbacks;
    }

    private String getCurrentPageUrl() {
        WebView webView = mWebViewLayout == null ? null : mWebViewLayout.getWebView();
        String url = webView == null ? null : webView.getUrl();
        return TextUtils.isEmpty(url) ? mUrl : url;
    }

    public HJWebViewLayout getWebViewLayout() {
        return mWebViewLayout;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    @Override
    public void onBackPressed() {
        mWebViewLayout.back(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebBrowserManager.getInstance().register(this);
        for (WebBrowserLifeCycleCallback callback : lifeCycleCallbacks()) {
            callback.onWebResume(this, mWebViewLayout.getWebView());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (WebBrowserLifeCycleCallback callback : lifeCycleCallbacks()) {
            callback.onWebPause(this, mWebViewLayout.getWebView());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (WebBrowserLifeCycleCallback callback : lifeCycleCallbacks()) {
            callback.onWebStop(this, mWebViewLayout.getWebView());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (WebBrowserLifeCycleCallback callback : lifeCycleCallbacks()) {
            callback.onSaveInstanceState(this, mWebViewLayout.getWebView(), outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                mFilePathCallback = null;
            }
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            }
            return;
        }
        for (WebBrowserLifeCycleCallback callback : lifeCycleCallbacks()) {
            callback.onWebActivityResult(this, mWebViewLayout.getWebView(), requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        for (WebBrowserLifeCycleCallback callback : lifeCycleCallbacks()) {
            callback.onWebDestroy(this, mWebViewLayout.getWebView());
        }
        WebBrowserManager.getInstance().unregister(this);
        ActionBarNotifier.getInstance().removeListener(this);
        WebBrowserInstanceManager.getInstance().removeJSEvent(mKey);
        ShareInstance.getInstance().removeShareCallback(this);
        mWebViewLayout.clear();
        if (sJSWebViewActivityListener != null) {
            sJSWebViewActivityListener.onWebViewActivityDestroyed(this);
        }
        super.onDestroy();
    }

    // ActionBarNotifier.ActionBarListener: the page sets the title and the action button

    @Override
    public void onActionBarTitleChanged(String txtTitle) {
        mTitleView.setText(txtTitle);
    }

    @Override
    public void onActionBarActionChanged(NavigationInfo navigationInfo) {
        List<NavigationAction> actions = navigationInfo == null ? null : navigationInfo.getNavigatorInfoList();
        if (actions == null || actions.isEmpty()) {
            mActionView.setVisibility(View.GONE);
            return;
        }
        final NavigationAction action = actions.get(0);
        mActionView.setText(action.getTitle());
        mActionView.setVisibility(View.VISIBLE);
        mActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsBridge.callJSMethod(mWebViewLayout.getWebView(), action.getActionName(), "");
            }
        });
    }

    // WebBrowserManager.WebBrowserController: the page's service_* calls

    @Override
    public void setActionBarVisible(boolean visible) {
        mActionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setBackgroundTransparent(boolean transparent) {
        mWebViewLayout.setBackgroundTransparent(transparent);
    }

    @Override
    public void closeWindow() {
        finish();
    }

    // HJWebViewLayout.WebViewClientCallback

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (TextUtils.isEmpty(mWebBrowserOptions.getWebBrowserTitle())) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg) {
        openFileChooser(uploadMsg, "*/*");
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        pickFile(acceptType);
    }

    @Override
    public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                   WebChromeClient.FileChooserParams fileChooserParams) {
        mFilePathCallback = filePathCallback;
        String[] types = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        pickFile(types != null && types.length > 0 ? types[0] : null);
        return true;
    }

    private void pickFile(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_FILE_CHOOSER);
    }
}
