/*
 * Shows a dialog that hosts a web view and a close button. With no URL it opens a bundled feedback
 * page, passing the current lesson's tenant id, its user sign and an environment code in the
 * query. Otherwise it syncs the account into the web view and then loads the given URL with
 * headers. The web view also gets a JS bridge named HJApp, built around a FeedbackCallback, which
 * page scripts can use. All of this setup runs inside the constructors, so the URL and callback
 * must be passed in there to affect what loads and what the bridge uses.
 */
package ocs.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.Window;
import android.widget.ImageView;

import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.X5HJAccountHelper;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.ocs.player.R;

import app.player2.PlayerBusiness;
import app.courseware.js.CoursewareJsInterface;
import app.player.trigger.DeviceUtils2;
import app.core.SdkConfig;
import app.env.Environment2;

import java.net.URLEncoder;

public class FeedbackDialog extends Dialog {

    /**
     * Read once, when setupWebView builds the JS bridge during construction.
     */
    private FeedbackCallback callback;
    private ImageView closeButton;
    private View rootView;
    private X5HJWebView webView;
    /**
     * Null or empty selects the bundled asset page; any other value is loaded after the account
     * sync.
     */
    private String url;

    public FeedbackDialog(Context context) {
        super(context, R.style.ocs_feedback_dialog);
        initView(context);
    }

    public FeedbackDialog(Context context, String url) {
        super(context, R.style.ocs_feedback_dialog);
        this.url = url;
        initView(context);
    }

    public FeedbackDialog(Context context, String url, FeedbackCallback callback) {
        super(context, R.style.ocs_feedback_dialog);
        this.url = url;
        this.callback = callback;
        initView(context);
    }

    private void initView(Context context) {
        rootView = View.inflate(context, R.layout.ocs_feedback_dialog, null);
        setContentView(rootView);
        // Must run before the load below, because it is what assigns webView.
        setupWebView();
        closeButton = findViewById(R.id.btn_exit);
        String userSign = PlayerBusiness.getInstance().getCurrentLesson().mXUserSign;
        String tentanId = PlayerBusiness.getInstance().getCurrentLesson().mXTenantID;
        Environment2 environment2 = SdkConfig.getInstance().getEnv();
        // Maps the SDK environment to the page's envType. Beta gives 1, alpha gives 2, and release
        // or any other value keeps the default 0; an alpha build, for example, loads the asset
        // page with envType=2.
        int env = 0;
        if (Environment2.ENV_BETA.equals(environment2)) {
            env = 1;
        } else if (Environment2.ENV_ALPHA.equals(environment2)) {
            env = 2;
        } else if (Environment2.ENV_RELEASE.equals(environment2)) {
            env = 0;
        }
        // A failure here, such as encoding the user sign, is only printed and the web view stays
        // blank. The close button below is still wired because it is set up after this block.
        try {
            if (TextUtils.isEmpty(url)) {
                // Only the user sign is URL-encoded; the tenant id is concatenated as it is.
                webView.loadUrl("file:///android_asset/feedback/index.html?tenantId=" + tentanId + "&userSign=" + URLEncoder.encode(userSign, "utf8") + "&envType=" + env);
            } else {
                // The remote URL is loaded only from the sync callback, so the page loads after
                // the account has been synced.
                X5HJAccountHelper.syncAccount(context, new BaseHJAccountHelper.SimpleCallback() {
                    @Override
                    public void finish() {
                        X5WebViewUtils.loadUrlWithHeaders(getContext(), webView, url);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard, which a form in the web page can leave open, before the
                // dialog is dismissed.
                DeviceUtils2.hideSoftInput(v);
                dismiss();
            }
        });
    }

    /**
     * 初始化反馈 webview 并注入 JS 接口
     */
    private void setupWebView() {
        webView = findViewById(R.id.webview);
        // Without a callback a default is used: its onDismiss dismisses this dialog and its other
        // two methods do nothing. This is the case for the one- and two-argument constructors.
        if (callback == null) {
            callback = new FeedbackCallback() {
                @Override
                public void onDismiss() {
                    dismiss();
                }

                @Override
                public void onJsMessage(String message) {
                }

                @Override
                public void close() {
                }
            };
        }
        // Exposes the bridge to page scripts under the name HJApp.
        CoursewareJsInterface coursewareJsInterface = new CoursewareJsInterface(webView, callback);
        webView.addJavascriptInterface(coursewareJsInterface, "HJApp");
    }

    /**
     * 隐藏关闭按钮
     */
    public void hideCloseButton() {
        // closeButton is set in initView, so this and setCloseIcon act any time after
        // construction.
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * 动态设置关闭按钮的显示图片
     */
    public void setCloseIcon(int resId) {
        if (closeButton != null) {
            closeButton.setImageResource(resId);
        }
    }

    /**
     * Width of the dialog's window in pixels, or a LayoutParams constant such as MATCH_PARENT.
     */
    public void setDialogWidth(int width) {
        // getWindow() can return null, and the change takes effect only once it goes back through
        // setAttributes.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            window.setAttributes(params);
        }
    }

    /**
     * 设置根布局背景颜色
     */
    public void setRootBackground(int color) {
        if (rootView != null) {
            rootView.setBackgroundColor(color);
        }
    }

    public void setCallback(FeedbackCallback callback) {
        this.callback = callback;
    }

    /**
     * Callbacks handed to the JS bridge; the default built in setupWebView acts only on onDismiss.
     */
    public interface FeedbackCallback {
        void onDismiss();

        void close();

        void onJsMessage(String message);
    }
}
