package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.browser.manager.HJActionBarHelper;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.util.StatusBarCompat;
import com.quavivik.browser.view.EngineWebViewLayout;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ActionBarNotifier;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.jsbridge.params.NavigationAction;
import app.jsbridge.params.NavigationInfo;

/**
 * The full-screen browser page of either engine (W its WebView, L the layout holding it, O its
 * options): an action bar (back, title, a page action, share, close) over the layout. The page drives
 * the title and the action through the bridge; back walks the page's history before it closes; the
 * options' lifecycle callback follows the page. JSWebViewActivity (system WebView) and
 * X5HJWebViewActivity (X5) give the engine's types.
 */
public abstract class EngineWebViewActivity<W extends View & JsCallback, L extends FrameLayout & EngineWebViewLayout<W>,
        O extends BaseWebBrowserOptions> extends Activity implements ActionBarNotifier.ActionBarListener,
        WebBrowserManager.WebBrowserController {

    public static final String EXTRA_URL = "web_view_url";
    public static final String EXTRA_KEY = "web_view_js_event_key_of_time";
    public static final String EXTRA_IS_SHOW_ACTIONBAR = "web_view_is_show_actionbar";
    public static final String EXTRA_IS_PASS_BACK = "web_view_is_pass_back";
    public static final String EXTRA_IS_SUPPORT_SHARE = "web_view_is_support_share";
    public static final String JS_SHARE_SOURCE = "web_browser_js_share";

    protected String mUrl;
    protected L mWebViewLayout;
    protected O mWebBrowserOptions;
    private final int mRequestFileChooser;
    private final BaseWebBrowserInstanceManager mInstanceManager;
    private String mKey;
    private View mActionBar;
    private TextView mTitleView;
    private TextView mActionView;
    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback mUploadMessage;

    protected EngineWebViewActivity(int requestFileChooser, BaseWebBrowserInstanceManager instanceManager) {
        mRequestFileChooser = requestFileChooser;
        mInstanceManager = instanceManager;
    }

    /**
     * Registers the JS event and the options under the options' tag (or the time) and opens the page.
     */
    protected static void startPage(Context context, Class<? extends Activity> page, BaseWebBrowserInstanceManager manager,
                                    String url, JsBridge jsEvent, BaseWebBrowserOptions webBrowserOptions) {
        String key = webBrowserOptions != null && !TextUtils.isEmpty(webBrowserOptions.getTag())
                ? webBrowserOptions.getTag() : String.valueOf(System.currentTimeMillis());
        if (jsEvent != null) {
            manager.putJSEvent(key, jsEvent);
        }
        if (webBrowserOptions != null) {
            manager.putWebBrowserOption(key, webBrowserOptions);
        }
        Intent intent = new Intent(context, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_KEY, key);
        context.startActivity(intent);
    }

    /**
     * The SDK's options with the settings the legacy start calls pass as extras.
     */
    protected abstract O legacyOptions(boolean isShowActionBar, boolean isPassBack, boolean isSupportShare, String tag);

    /**
     * The engine's layout for the key, reporting its WebView client events to this page.
     */
    protected abstract L createWebViewLayout(String key);

    protected abstract EngineWebBrowserLifeCycleCallback<W> optionsLifeCycleCallback();

    /**
     * Told when the page is created and destroyed; none unless the engine's legacy start calls set one.
     */
    protected JSWebViewActivityListener activityListener() {
        return null;
    }

    protected abstract void share(Activity activity, ShareInfo info, String callbackName);

    protected abstract void share(Activity activity, ShareMiniProgramInfo info, String callbackName);

    protected abstract String getWebViewUrl();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(EXTRA_URL);
        mKey = intent.getStringExtra(EXTRA_KEY);
        if (TextUtils.isEmpty(mKey)) {
            mKey = TextUtils.isEmpty(mUrl) ? String.valueOf(System.currentTimeMillis()) : mUrl;
        }
        mWebBrowserOptions = (O) mInstanceManager.getWebBrowserOption(mKey);
        if (mWebBrowserOptions == null) {
            // the legacy start calls pass their settings as extras over the SDK's options
            mWebBrowserOptions = legacyOptions(intent.getBooleanExtra(EXTRA_IS_SHOW_ACTIONBAR, true),
                    intent.getBooleanExtra(EXTRA_IS_PASS_BACK, false), intent.getBooleanExtra(EXTRA_IS_SUPPORT_SHARE, true), mKey);
            mInstanceManager.putWebBrowserOption(mKey, mWebBrowserOptions);
        }
        if (mWebBrowserOptions.getRequestedOrientation() != 0) {
            setRequestedOrientation(mWebBrowserOptions.getRequestedOrientation());
        }
        if (mWebBrowserOptions.getStatusBarColor() != -1) {
            StatusBarCompat.compat(this, mWebBrowserOptions.getStatusBarColor(), mWebBrowserOptions.isSetStatusBarDarkMode());
        }
        setContentView(R.layout.web_browser_x5_activity);
        initActionBar();

        mWebViewLayout = createWebViewLayout(mKey);
        ((FrameLayout) findViewById(R.id.web_browser_container)).addView(mWebViewLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // the page's service_share / instantShare / shareMiniProgram calls share through this page
        ShareInstance.getInstance().setShareCallback(this, new ShareInstance.ShareCallback() {
            @Override
            public void onShare(Activity activity, ShareInfo info, String callbackName) {
                share(activity, info, callbackName);
            }
        });
        ShareInstance.getInstance().setMiniProgramShareCallback(this, new ShareInstance.MiniProgramShareCallback() {
            @Override
            public void onShare(Activity activity, ShareMiniProgramInfo info, String callbackName) {
                share(activity, info, callbackName);
            }
        });

        WebBrowserManager.getInstance().register(this);
        ActionBarNotifier.getInstance().addListener(this);

        JsBridge jsEvent = mInstanceManager.getJSEvent(mKey);
        mWebViewLayout.start(mUrl, jsEvent instanceof BaseWebBrowserJSEvent ? (BaseWebBrowserJSEvent) jsEvent : null);
        if (jsEvent != null && !(jsEvent instanceof BaseWebBrowserJSEvent)) {
            jsEvent.registerContext(this);
            mWebViewLayout.onJSEventAdd(jsEvent);
        }
        for (EngineWebBrowserLifeCycleCallback<W> callback : lifeCycleCallbacks()) {
            callback.onWebCreate(this, mWebViewLayout.getWebView());
        }
        if (activityListener() != null) {
            activityListener().onWebViewActivityCreated(this);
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
                HJActionBarHelper.setShareAction(EngineWebViewActivity.this, getCurrentPageUrl(), v);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private List<EngineWebBrowserLifeCycleCallback<W>> lifeCycleCallbacks() {
        List<EngineWebBrowserLifeCycleCallback<W>> callbacks = new ArrayList<>();
        if (mWebBrowserOptions != null && optionsLifeCycleCallback() != null) {
            callbacks.add(optionsLifeCycleCallback());
        }
        if (this instanceof EngineWebBrowserLifeCycleCallback) {
            callbacks.add((EngineWebBrowserLifeCycleCallback<W>) this);
        }
        return callbacks;
    }

    private String getCurrentPageUrl() {
        String url = mWebViewLayout == null || mWebViewLayout.getWebView() == null ? null : getWebViewUrl();
        return TextUtils.isEmpty(url) ? mUrl : url;
    }

    public L getWebViewLayout() {
        return mWebViewLayout;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebBrowserManager.getInstance().register(this);
        for (EngineWebBrowserLifeCycleCallback<W> callback : lifeCycleCallbacks()) {
            callback.onWebResume(this, mWebViewLayout.getWebView());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (EngineWebBrowserLifeCycleCallback<W> callback : lifeCycleCallbacks()) {
            callback.onWebPause(this, mWebViewLayout.getWebView());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (EngineWebBrowserLifeCycleCallback<W> callback : lifeCycleCallbacks()) {
            callback.onWebStop(this, mWebViewLayout.getWebView());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (EngineWebBrowserLifeCycleCallback<W> callback : lifeCycleCallbacks()) {
            callback.onSaveInstanceState(this, mWebViewLayout.getWebView(), outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == mRequestFileChooser) {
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
        for (EngineWebBrowserLifeCycleCallback<W> callback : lifeCycleCallbacks()) {
            callback.onWebActivityResult(this, mWebViewLayout.getWebView(), requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        for (EngineWebBrowserLifeCycleCallback<W> callback : lifeCycleCallbacks()) {
            callback.onWebDestroy(this, mWebViewLayout.getWebView());
        }
        WebBrowserManager.getInstance().unregister(this);
        ActionBarNotifier.getInstance().removeListener(this);
        mInstanceManager.removeJSEvent(mKey);
        ShareInstance.getInstance().removeShareCallback(this);
        mWebViewLayout.clear();
        if (activityListener() != null) {
            activityListener().onWebViewActivityDestroyed(this);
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

    // the layout's WebViewClientCallback: the page's title unless the options give one, file choosers

    protected void onPageTitle(String title) {
        if (TextUtils.isEmpty(mWebBrowserOptions.getWebBrowserTitle())) {
            mTitleView.setText(title);
        }
    }

    public void openFileChooser(ValueCallback uploadMsg) {
        openFileChooser(uploadMsg, "*/*");
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        mUploadMessage = uploadMsg;
        pickFile(acceptType);
    }

    protected boolean openFilesChooser(ValueCallback<Uri[]> filePathCallback, String[] acceptTypes) {
        mFilePathCallback = filePathCallback;
        pickFile(acceptTypes != null && acceptTypes.length > 0 ? acceptTypes[0] : null);
        return true;
    }

    private void pickFile(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        startActivityForResult(Intent.createChooser(intent, null), mRequestFileChooser);
    }
}
