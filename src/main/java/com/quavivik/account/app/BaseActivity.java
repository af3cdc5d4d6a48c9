/*
 * Base for the account screens. It builds a shared action bar with a back button, a title and an
 * action item, applies status and navigation bar colors from the SDK's LoginConfig, and reports
 * pause and resume to BiUtils. onCreate fixes the order: it loads the config, lets
 * readIntentExtras fill fields, inflates getLayoutId(), finds the action bar views, applies the
 * bar colors, then calls the subclass's initContent before applyThemeColors. That order lets
 * overrides of applyThemeColors use views found in initContent. A shared result code lets one
 * screen close a whole stack of them: when a child finishes with it, onActivityResult finishes
 * this one with the same code.
 */
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.quavivik.account.R;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.util.StatusBarCompat;

import app.account.AccountManager;
import app.account.AccountSdk;
import app.account.AccountTheme;
import app.account.LoginConfig;
import account.bi.BiUtils;

public abstract class BaseActivity extends Activity {
    // Result code that makes each activity in the chain finish in turn
    private int requestCode = 100;
    /**
     * Set in onCreate before readIntentExtras runs, because readIntentExtras reads from it.
     */
    private LoginConfig uiConfig;
    /**
     * These defaults stay in force when the config leaves a color TRANSPARENT. Here, and in the
     * setters below, TRANSPARENT means "not set".
     */
    private int statusBarColor = Color.parseColor("#F6F6F6");
    private int navigationBarColor = Color.TRANSPARENT;
    private boolean navigationDarkMode = true;
    private boolean statusBarDarkMode = true;
    private View actionBar;
    private ImageButton backButton;
    private TextView titleView;
    private Button actionButton;
    
    /**
     * Listeners are attached only when the bar, the back button and the action button are all in
     * the layout. The title view is not required.
     */
    private void bindClickListeners() {
        if (actionBar == null || backButton == null || actionButton == null) {
            return;
        }
        ClickHandler handler = new ClickHandler();
        backButton.setOnClickListener(handler);
        actionButton.setOnClickListener(handler);
    }
    
    private void findActionBarViews() {
        actionBar = findViewById(R.id.action_bar);
        backButton = (ImageButton) findViewById(R.id.action_bar_back);
        titleView = (TextView) findViewById(R.id.action_bar_title);
        actionButton = (Button) findViewById(R.id.action_bar_item);
        bindClickListeners();
    }
    
    public void setActionItemText(@StringRes int textResId) {
        if (actionButton == null) {
            return;
        }
        actionButton.setText(textResId);
    }
    
    public void setActionItemText(CharSequence text) {
        if (actionButton == null) {
            return;
        }
        actionButton.setText(text);
    }
    
    /**
     * A TRANSPARENT color is skipped, so with the default navigationBarColor the navigation bar
     * keeps whatever the system set.
     */
    public void setNavigationBarColor(Activity activity, int color) {
        if (color != Color.TRANSPARENT) {
            StatusBarCompat.setNavigationBarColor(activity, color);
        }
    }
    
    public void applyNavigationTheme(Activity activity, BaseHJWebBrowserSDK.NavigationCallback navigationCallback, boolean flag) {
        if (navigationCallback != null) {
            navigationCallback.setNavigationDarkTheme(activity, flag);
        }
    }
    
    public void setStatusBarColor(Activity activity, int color, boolean flag) {
        if (color != Color.TRANSPARENT) {
            StatusBarCompat.compat(activity, color, flag);
        }
    }
    
    /**
     * Uses request code 1. The base onActivityResult looks only at the result code, not at this
     * request code.
     */
    public void startForResult(Intent intent) {
        startActivityForResult(intent, 1);
    }
    
    /**
     * When the child ended through finishWithResult, its result equals requestCode (100). This
     * activity then finishes with the same code, so the chain unwinds up to the first caller that
     * does not react to it.
     */
    public void onActivityResult(int code, int status, Intent data) {
        super.onActivityResult(code, status, data);
        if (status == requestCode) {
            finishWithResult();
        }
    }
    
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AccountManager.getInstance().clearPendingCallback();
        uiConfig = AccountSdk.getInstance().getConfig();
        readIntentExtras(getIntent());
        setContentView(getLayoutId());
        findActionBarViews();
        setStatusBarColor(this, statusBarColor, statusBarDarkMode);
        setNavigationBarColor(this, navigationBarColor);
        applyNavigationTheme(this, HJWebBrowserSDK.getInstance().getNavigationCallback(), navigationDarkMode);
        initContent();
        applyThemeColors();
    }
    
    public void onDestroy() {
        super.onDestroy();
    }
    
    public void onActionItemClick(View view) {
    }
    
    public void onPause() {
        super.onPause();
        BiUtils.getInstance().onActivityPause(this);
    }
    
    public void onResume() {
        super.onResume();
        BiUtils.getInstance().onActivityResume(this);
    }
    
    public void finishWithResult() {
        setResult(requestCode);
        finish();
    }
    
    /**
     * Despite the Intent parameter, the colors come from uiConfig and not from the extras; the
     * intent only has to be non-null. Each color replaces its default only when the config value
     * is not TRANSPARENT, and its dark-mode flag is taken together with it.
     */
    public void readIntentExtras(Intent intent) {
        if (intent != null) {
            if (uiConfig.getStatusBarColor() != Color.TRANSPARENT) {
                statusBarColor = uiConfig.getStatusBarColor();
                statusBarDarkMode = uiConfig.isSetStatusBarDarkMode();
            }
            if (uiConfig.getNavigationBarColor() != Color.TRANSPARENT) {
                navigationBarColor = uiConfig.getNavigationBarColor();
                navigationDarkMode = uiConfig.isSetNavigationBarDarkMode();
            }
        }
    }
    
    /**
     * With a custom title view, the text is posted to that view and runs on the UI thread after
     * pending work. Without one, the Activity's own title is used.
     */
    public void setTitle(@StringRes int titleId) {
        if (titleView == null) {
            super.setTitle(titleId);
        } else {
            titleView.post(new Runnable() {
                public void run() {
                    getTitleView(BaseActivity.this).setText(titleId);
                }
            });
        }
    }
    
    /**
     * Colors come from AccountTheme static fields and are applied to the three views that
     * findActionBarViews looked up.
     */
    public void applyThemeColors() {
        backButton.setImageResource(AccountTheme.actionBarBackIcon);
        titleView.setTextColor(AccountTheme.actionBarTitleColor);
        actionButton.setTextColor(AccountTheme.actionBarActionColor);
    }
    
    public void hideActionBar() {
        if (actionBar == null) {
            return;
        }
        actionBar.setVisibility(View.GONE);
    }
    
    /**
     * When the back button is hidden, the title gets a left padding of defalut_margin_middle so it
     * does not sit at the edge. When the button is shown, the padding is 0.
     */
    public void setBackButtonVisible(boolean visible) {
        if (backButton != null) {
            backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (titleView != null) {
            titleView.setPadding(visible ? 0 : ((int) getResources().getDimension(R.dimen.defalut_margin_middle)), 0, 0,
                    0);
        }
    }
    
    public void setActionItemVisible(boolean visible) {
        if (actionButton == null) {
            return;
        }
        actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    public void hideActionItem() {
        if (actionButton == null) {
            return;
        }
        actionButton.setVisibility(View.GONE);
    }
    
    public void setTitle(final CharSequence title) {
        if (titleView == null) {
            super.setTitle(title);
        } else {
            titleView.post(new Runnable() {
                public void run() {
                    getTitleView(BaseActivity.this).setText(title);
                }
            });
        }
    }
    
    /**
     * Sends the back button to onBackPressed and the action item to onActionItemClick, which does
     * nothing unless a subclass overrides it.
     */
    public class ClickHandler implements View.OnClickListener {
        
        public void onClick(View view) {
            if (view.getId() == R.id.action_bar_back) {
                onBackPressed();
            } else if (view.getId() == R.id.action_bar_item) {
                onActionItemClick(view);
            }
        }
    }
    
    public abstract void initContent();
    
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Used by the posted Runnables in setTitle to reach the outer activity's title view.
     */
    public static TextView getTitleView(BaseActivity baseActivity) {
        return baseActivity.titleView;
    }
}
