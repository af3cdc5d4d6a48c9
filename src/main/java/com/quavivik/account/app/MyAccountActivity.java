/*
 * Shows the signed-in user's account as a list of rows (avatar, user name, nickname, security
 * settings, phone, WeChat, QQ and Weibo bindings, logout) and sends each tap to a dialog, another
 * screen or a bind/unbind flow. onNewIntent reads the visibility extras and calls buildItems,
 * which rebuilds the items list that AccountAdapter draws; refreshItems and refreshBindingItems
 * later rewrite row descriptions in place and notify the adapter. The three platform bound flags
 * and nicknames are shared by fetchBindInfo's server result, the onSuccess callback from
 * SocialLoginManager and the row click handlers. Listeners on AccountManager and
 * JsListenerRegistry are added in onCreate and removed in onDestroy, and results from child
 * screens and the platform SDKs return through onActivityResult.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.quavivik.account.R;
import com.quavivik.account.app.templates.EditTextUpdateActivity;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import app.account.AccountManager;
import app.account.AccountSdk;
import app.account.AccountTheme;
import app.account.LoginOptions;
import app.account.ProgressListener;
import account.bi.BiUtils;
import account.api.AccountApi2;
import account.api.AccountCallback;
import account.response.UserInfo;
import account.request.ThirdPartUserInfoRequest;
import account.data.BoolResponseB;
import account.data.ThirdPartUserInfo;
import account.data.ThirdPartUserListResponse;
import account.response.base.UserIdentityRequest;
import lib.core.account.dialog.ConfirmDialog;
import account.register.phone.RegisterPhoneDialog;
import account.social.QqLoginListener;
import account.social.SocialLoginManager;
import app.account.util.DisplayUtils;
import account.cipher.PasswordCipher;
import app.util.Logger;
import app.util.NetworkUtils;
import app.lib.common.util.ToastUtils2;
import app.core.SdkConfig;
import app.bridge.JsCallback;
import app.bridge.JsListenerRegistry;
import app.jsbridge.params.EventParam;
import share.platform.Platform;
import share.platform.ShareConfig;

import java.util.ArrayList;
import java.util.List;

public class MyAccountActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, ProgressListener, AccountManager.AccountListener, JsListenerRegistry.Listener {

    /**
     * Intent extra keys for row visibility. onNewIntent defaults each missing key to true, so a
     * launch with no extras shows every row that buildItems knows how to build.
     */
    public static final String EXTRA_AVATAR_VISIBLE = "extra_is_avatar_visible";
    public static final String EXTRA_USER_NAME_VISIBLE = "extra_is_user_name_visible";
    public static final String EXTRA_SECURE_SETTING_VISIBLE = "extra_is_secure_setting_visible";
    public static final String EXTRA_LOGOUT_VISIBLE = "extra_is_logout_visible";

    /**
     * Further visibility keys; startWithSettings fills these from LoginOptions flags, and
     * onNewIntent reads them into the matching show fields.
     */
    public static final String EXTRA_PAY_PASSWORD_VISIBLE = "extra_is_pay_password_visible";
    public static final String EXTRA_REAL_NAME_VISIBLE = "extra_is_real_name_visible";
    public static final String EXTRA_NICK_NAME_VISIBLE = "extra_is_nick_name_visible";
    public static final String EXTRA_USER_DEACTIVATE_VISIBLE = "extra_is_user_deactivate_visible";

    /**
     * Row type ids. They are the keys findItem searches by, the ids getItemId returns, and the
     * input getItemViewType maps to a layout. ITEM_SPACER_TOP can appear twice in the list, so a
     * lookup by that type only ever finds the first spacer.
     */
    private final static int ITEM_SPACER_TOP = 0;
    private final static int ITEM_AVATAR = 1;
    private final static int ITEM_USER_NAME = 2;
    private final static int ITEM_SECURE_SETTING = 3;
    private final static int ITEM_PHONE = 4;
    private final static int ITEM_WECHAT = 5;
    private final static int ITEM_SINA = 6;
    private final static int ITEM_QQ = 7;
    private final static int ITEM_LOGOUT = 8;
    private final static int ITEM_NICK_NAME = 9;
    private final static int ITEM_DEACTIVATE = 10;

    /**
     * Rows in display order. buildItems clears and refills this list, and the adapter reads it by
     * position.
     */
    private List<AccountItem> items = new ArrayList<AccountItem>();

    private AccountAdapter adapter;

    /**
     * Row visibility flags, overwritten from the delivered intent each time onNewIntent runs.
     */
    private boolean showAvatar = true;
    private boolean showUserName = true;
    private boolean showSecureSetting = true;
    private boolean showLogout = true;
    private boolean showPayPassword = true;
    private boolean showRealName = true;
    private boolean showNickName = true;
    private boolean showDeactivate = true;

    /**
     * Bound state for each platform. A successful bind-info fetch can only set these true,
     * onSuccess flips them after a bind or unbind, and the platform click handlers read them to
     * choose between binding and unbinding.
     */
    private boolean wxBound;
    private boolean qqBound;
    private boolean sinaBound;

    /**
     * Nicknames from the bind-info list. refreshBindingItems shows the generic bound text in place
     * of a null or empty nickname.
     */
    private String wxNickName;
    private String qqNickName;
    private String sinaNickName;

    /**
     * logoutDialog is created afresh on each logout tap; unbindDialog is created once in initViews
     * and reconfigured on every showUnbindDialog call.
     */
    private ConfirmDialog logoutDialog;
    private ConfirmDialog unbindDialog;

    /**
     * Runs platform login and unbind and reports the outcome to this activity through the
     * ProgressListener methods onStart, onSuccess, onFail and onCancel.
     */
    private SocialLoginManager shareHelper;
    /**
     * False until a bind-info fetch succeeds and reset when one fails. While it is false, a tap on
     * a platform row starts a refetch instead of a bind or unbind, because the bound flags may
     * still hold their default false values.
     */
    private boolean bindInfoLoaded;

    @Override
    public int getLayoutId() {
        return R.layout.my_account_activity;
    }

    @Override
    public void initContent() {
        initViews();
    }

    /**
     * Setup order matters here: shareHelper exists before anything can tap a platform row, and
     * onNewIntent is called by hand with the launch intent so a first launch reads the visibility
     * extras and builds rows the same way a later delivered intent does. checkAccountValid may
     * finish the activity straight away when the server rejects the stored account.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_account);
        setActionItemVisible(false);
        shareHelper = new SocialLoginManager(this);
        onNewIntent(this.getIntent());
        AccountManager.getInstance().addAccountListener(this);
        loadUsernameModifiable();
        checkAccountValid();
        JsListenerRegistry.getInstance().addListener(this);
    }

    @Override
    public void onDestroy() {
        // Each listener registration made in onCreate is undone here so the singletons stop
        // calling back into a destroyed activity.
        super.onDestroy();
        AccountManager.getInstance().removeAccountListener(this);
        // Clears the WeChat auth handler held by BaseWXEntryActivity so it no longer refers to
        // this screen.
        BaseWXEntryActivity.setSendAuthHandler(null);
        JsListenerRegistry.getInstance().removeListener(this);
    }

    /**
     * Each visibility flag is read with a default of true, then buildItems rebuilds the whole list
     * and starts a new bind-info fetch.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showAvatar = intent.getBooleanExtra(EXTRA_AVATAR_VISIBLE, true);
        showUserName = intent.getBooleanExtra(EXTRA_USER_NAME_VISIBLE, true);
        showSecureSetting = intent.getBooleanExtra(EXTRA_SECURE_SETTING_VISIBLE, true);
        showLogout = intent.getBooleanExtra(EXTRA_LOGOUT_VISIBLE, true);
        showPayPassword = intent.getBooleanExtra(EXTRA_PAY_PASSWORD_VISIBLE, true);
        showRealName = intent.getBooleanExtra(EXTRA_REAL_NAME_VISIBLE, true);
        showNickName = intent.getBooleanExtra(EXTRA_NICK_NAME_VISIBLE, true);
        showDeactivate = intent.getBooleanExtra(EXTRA_USER_DEACTIVATE_VISIBLE, true);
        buildItems();
    }

    /**
     * Starts a platform login to bind an account, but only when the network is up; otherwise it
     * just shows the network toast. loginWithPlatform returns whether the platform's app is
     * present, and only a missing WeChat app gets its own toast.
     */
    private void bindPlatform(int platform) {
        if (NetworkUtils.isConnected(this)) {
            boolean hasApp = shareHelper.loginWithPlatform(this, Platform.valueOf(platform));
            shareHelper.setProgressListener(MyAccountActivity.this);
            if (!hasApp && platform == Platform.PLATFORM_WEIXIN.getValue()) {
                ToastUtils2.show(this, R.string.no_webchat);
            }
        } else {
            ToastUtils2.showText(this, getResources().getString(R.string.networkIsUnavailable));
        }

    }

    /**
     * Asks the server whether the user name may be changed and stores the answer as the user-name
     * row's clickable flag, which onItemClick checks and getView uses to show or hide the row
     * arrow. buildItems creates that row as not clickable, so the row stays locked until this call
     * succeeds.
     */
    private void loadUsernameModifiable() {
        AccountApi2.getInstance().canModifyUsername(this, UserIdentityRequest.instance(SdkConfig.getInstance().getAccessToken()),
                new AccountCallback<BoolResponseB>() {
                    @Override
                    public void onSuccessResult(BoolResponseB response) {
                        AccountItem userNameItem = findItem(ITEM_USER_NAME);
                        if (userNameItem != null) {
                            userNameItem.setClickable(response.getData());
                        }
                        refreshItems();
                    }
                }
        );
    }

    /**
     * Linear scan that returns the first row of the given type, or null when that row was hidden
     * or never built, so every caller null-checks the result.
     */
    private AccountItem findItem(int type) {
        AccountItem item = null;
        for (AccountItem itemTemp : items) {
            if (AccountItem.getItemType(itemTemp) == type) {
                item = itemTemp;
                break;
            }
        }
        return item;
    }

    /**
     * Takes a row type, not a Platform value. For example ITEM_QQ (7) gives pic_qq, while any
     * non-platform type gives 0, which is then passed to the dialog as its icon.
     */
    private int getPlatformIcon(int platform) {
        int icon = 0;
        switch (platform) {
            case ITEM_WECHAT:
                icon = R.drawable.pic_wechat;
                break;
            case ITEM_SINA:
                icon = R.drawable.pic_weibo;
                break;
            case ITEM_QQ:
                icon = R.drawable.pic_qq;
                break;
            default:
                break;
        }
        return icon;
    }

    /**
     * With no phone on file this opens BindPhoneActivity for result code 101, which
     * onActivityResult uses to update the phone row. With a phone on file, ChangePhoneActivity
     * starts without a result request, and the row is updated later through the listeners, such as
     * the mobileChangeSuccess event that triggers checkAccountValid.
     */
    private void bindPhone() {
        if (TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getMobile())) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(intent, 101);
            BiUtils.getInstance().beginEvent(this, "account_mobile_bind").sendEvent();
        } else {
            Intent intent = new Intent(this, ChangePhoneActivity.class);
            intent.putExtra("extra_phone_number", AccountManager.getInstance().getUserInfo().getMobile());
            startActivity(intent);
        }
    }

    /**
     * Bound platforms open the unbind confirmation, keyed by row type; unbound ones start a bind,
     * keyed by Platform value. onSinaClick and onWxClick below follow the same rule.
     */
    private void onQqClick() {
        if (qqBound) {
            showUnbindDialog(ITEM_QQ);
        } else {
            bindPlatform(Platform.PLATFORM_QQ.getValue());
        }
    }


    private void onSinaClick() {
        if (sinaBound) {
            showUnbindDialog(ITEM_SINA);
        } else {
            bindPlatform(Platform.PLATFORM_SINA.getValue());
        }
    }


    private void onWxClick() {
        if (wxBound) {
            showUnbindDialog(ITEM_WECHAT);
        } else {
            bindPlatform(Platform.PLATFORM_WEIXIN.getValue());
        }
    }

    /**
     * The list always starts with a spacer and always contains the phone row; the other rows
     * depend on the visibility flags and on DisplayUtils. WeChat and Weibo rows also need their
     * platform support check to pass, while the QQ row only needs to be visible. Platform rows
     * start with bound or not-bound text taken from the current flags, and refreshBindingItems
     * later swaps in nicknames.
     */
    private void buildItems() {
        // The fetch is started before items.clear. Its result finds rows by type when it arrives,
        // so it updates whichever platform rows exist at that moment.
        fetchBindInfo();
        items.clear();
        boolean spaceAdded = false;
        items.add(new AccountItem(ITEM_SPACER_TOP, null, null, null, false));
        if (showAvatar) {
            items.add(new AccountItem(ITEM_AVATAR, getString(R.string.my_account_label_avatar), "", AccountManager.getInstance().getUserInfo().getAvatar(), true));
        }
        if (showUserName) {
            items.add(new AccountItem(ITEM_USER_NAME, getString(R.string.my_account_label_username), AccountManager.getInstance().getUserName(), null, false));
        }
        if (showNickName) {
            items.add(new AccountItem(ITEM_NICK_NAME, getString(R.string.my_account_label_nickname), AccountManager.getInstance().getUserInfo().getNickName(), null, true));
        }
        if (showSecureSetting) {
            items.add(new AccountItem(ITEM_SECURE_SETTING, getString(R.string.my_account_secure_setting), "", null, true));
            // Whenever the secure-setting row is added the list already holds the top spacer and
            // that row, so the size is at least 2 and a second spacer is always inserted to
            // separate the profile rows from the binding rows.
            spaceAdded = items.size() > 1;
            if (spaceAdded) {
                items.add(new AccountItem(ITEM_SPACER_TOP, null, null, null, false));
            }
        }
        // A non-empty mobile number is shown masked and colored as bound; an empty one shows the
        // not-bound text, and hasPhone is set false so the adapter uses the thin color.
        String phoneNumber = AccountManager.getInstance().getUserInfo().getMobile();
        String phoneMaskedNumber = PasswordCipher.mask(phoneNumber);
        boolean hasPhone = true;
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneMaskedNumber = getString(R.string.notBinding);
            hasPhone = false;
        }
        items.add(new BindingItem(ITEM_PHONE, getString(R.string.my_account_label_phone), phoneMaskedNumber, null, true, hasPhone));
        if (DisplayUtils.isWeChatSupported(this) && DisplayUtils.isPlatformVisible(this, "wechat")) {
            items.add(new BindingItem(ITEM_WECHAT, getString(R.string.my_account_label_wx), getString((wxBound ? R.string.binding : R.string.notBinding)), null, true, wxBound));
        }
        if (DisplayUtils.isPlatformVisible(this, "qq")) {
            items.add(new BindingItem(ITEM_QQ, getString(R.string.my_account_label_qq), getString((qqBound ? R.string.binding : R.string.notBinding)), null, true, qqBound));
        }
        if (DisplayUtils.isWeiboSupported(this) && DisplayUtils.isPlatformVisible(this, "weibo")) {
            items.add(new BindingItem(ITEM_SINA, getString(R.string.my_account_label_sina), getString((sinaBound ? R.string.binding : R.string.notBinding)), null, true, sinaBound));
        }
        if (showLogout) {
            // The logout row is drawn as a button, and the adapter attaches the click listener to
            // that button.
            items.add(new AccountItem(ITEM_LOGOUT, null, null, null, true));
        }
    }

    /**
     * The adapter and unbindDialog are created here, and refreshItems and refreshBindingItems both
     * call adapter.notifyDataSetChanged, so this must run before any server result reaches them.
     */
    private void initViews() {
        unbindDialog = new ConfirmDialog(this);
        adapter = new AccountAdapter();
        ListView listView = (ListView) findViewById(R.id.my_account_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Cancel only dismisses the dialog. Confirm logs out through AccountManager, returns RESULT_OK
     * to the caller and finishes the activity. Each button sends its own analytics event.
     */
    private void showLogoutDialog() {
        BiUtils.getInstance().beginEvent(this, "security_setting_click").sendEvent();
        logoutDialog = new ConfirmDialog(this);
        logoutDialog.setTitle(R.string.logout_current_account);
        logoutDialog.setNegativeButton(R.string.cancel, new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                BiUtils.getInstance().beginEvent(MyAccountActivity.this, "certification_click").sendEvent();
            }
        });
        logoutDialog.setPositiveButton(R.string.confirm_logout, new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialog.dismiss();
                BiUtils.getInstance().beginEvent(MyAccountActivity.this, "paypw_click").sendEvent();
                AccountManager.getInstance().logout(MyAccountActivity.this);

                MyAccountActivity.this.setResult(RESULT_OK);
                MyAccountActivity.this.finish();
            }
        });
        logoutDialog.show();
    }

    /**
     * Re-reads avatar, user name, nickname and phone from AccountManager into the rows that exist.
     * An empty masked phone shows the bind_phone_num text here, not the notBinding text that
     * buildItems uses. Only the phone description changes, so the row keeps the bound color it was
     * built with.
     */
    private void refreshItems() {
        AccountItem avatarItem = findItem(ITEM_AVATAR);
        if (avatarItem != null) {
            avatarItem.setImageUrl(AccountManager.getInstance().getUserInfo().getAvatar());
        }
        AccountItem userNameItem = findItem(ITEM_USER_NAME);
        if (userNameItem != null) {
            userNameItem.setDescription(AccountManager.getInstance().getUserName());
        }
        AccountItem nickNameItem = findItem(ITEM_NICK_NAME);
        if (nickNameItem != null) {
            nickNameItem.setDescription(AccountManager.getInstance().getUserInfo().getNickName());
        }
        AccountItem phoneItem = findItem(ITEM_PHONE);
        if (phoneItem != null) {
            String mobile = PasswordCipher.mask(AccountManager.getInstance().getUserInfo().getMobile());
            mobile = TextUtils.isEmpty(mobile) ? getString(R.string.bind_phone_num) : mobile;
            phoneItem.setDescription(mobile);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads the user's third-party bindings using the current access token. On failure it shows
     * its own toast and clears bindInfoLoaded, so the next tap on a platform row retries the
     * fetch.
     */
    private void fetchBindInfo() {
        ThirdPartUserInfoRequest req = new ThirdPartUserInfoRequest.Builder(SdkConfig.getInstance().getAccessToken()).build();
        AccountApi2.getInstance().getThirdPartyList(this, req, new AccountCallback<ThirdPartUserListResponse>() {

            @Override
            public boolean shouldShowError(int errorCode, ThirdPartUserListResponse response) {
                ToastUtils2.show(MyAccountActivity.this, R.string.get_bind_info_fialed);
                bindInfoLoaded = false;
                return false;
            }

            @Override
            public void onSuccessResult(ThirdPartUserListResponse response) {
                bindInfoLoaded = true;
                // A success only ever sets flags to true. A platform absent from the list keeps
                // whatever flag it had before, and an unbind's onSuccess is what clears one.
                List<ThirdPartUserInfo> datas = response.getData();
                if (datas != null) {
                    for (ThirdPartUserInfo item : datas) {
                        if (item != null && item.getThirdParty() == Platform.PLATFORM_QQ.getValue()) {
                            qqBound = true;
                            qqNickName = item.getNickName();
                        } else if (item != null && item.getThirdParty() == Platform.PLATFORM_SINA.getValue()) {
                            sinaBound = true;
                            sinaNickName = item.getNickName();
                        } else if (item != null && item.getThirdParty() == Platform.PLATFORM_WEIXIN.getValue()) {
                            wxBound = true;
                            wxNickName = item.getNickName();
                        }
                    }
                }
                refreshBindingItems();
            }

        });
    }

    /**
     * Opens the screen with default LoginOptions, whose flags are turned into the visibility
     * extras by startWithSettings.
     */
    public static void start(Context context) {
        startWithSettings(context, new LoginOptions.Builder().build());
    }

    /**
     * Each extra takes a LoginOptions flag with a different name: third-party to avatar, social to
     * user name, password to secure setting, register to logout, QR to pay password, hint to real
     * name, forgot to nickname and guest to deactivate. The secure-setting branch of onItemClick
     * builds LoginOptions with the same pairing in reverse.
     */
    public static void startWithSettings(Context context, LoginOptions settings) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        intent.putExtra(EXTRA_AVATAR_VISIBLE, settings.isThirdPartyEnabled());
        intent.putExtra(EXTRA_USER_NAME_VISIBLE, settings.isSocialEnabled());
        intent.putExtra(EXTRA_SECURE_SETTING_VISIBLE, settings.isPasswordEnabled());
        intent.putExtra(EXTRA_LOGOUT_VISIBLE, settings.isRegisterEnabled());

        intent.putExtra(EXTRA_PAY_PASSWORD_VISIBLE, settings.isQrEnabled());
        intent.putExtra(EXTRA_REAL_NAME_VISIBLE, settings.isHintEnabled());
        intent.putExtra(EXTRA_NICK_NAME_VISIBLE, settings.isForgotEnabled());
        intent.putExtra(EXTRA_USER_DEACTIVATE_VISIBLE, settings.isGuestEnabled());
        context.startActivity(intent);
    }

    /**
     * Refreshes the user from the server. A failed refresh shows a toast, logs out, opens the
     * default settings screen and finishes this one; a fetched user rewrites the rows through
     * refreshItems. It runs from onCreate and again when the JS bridge reports a phone change.
     */
    private void checkAccountValid() {
        AccountManager.getInstance().refreshUserInfo(new AccountManager.UserInfoCallback() {

            @Override
            public void onUserInfoResult(boolean bok) {
                if (!bok) {
                    ToastUtils2.showText(MyAccountActivity.this, getString(R.string.account_info_invalid_please_login_again));
                    AccountManager.getInstance().logout(MyAccountActivity.this);
                    AccountSdk.showSettingsDefault(MyAccountActivity.this);
                    MyAccountActivity.this.finish();
                }
            }

            @Override
            public void onUserInfoFetched(UserInfo info) {
                refreshItems();
            }

        });
    }

    /**
     * Takes a row type. The message uses the row title: the WeChat text takes it three times and
     * the others twice, and a missing row falls back to empty titles. When the network is down
     * only a toast is shown and the dialog stays closed.
     */
    private void showUnbindDialog(final int platform) {
        if (NetworkUtils.isConnected(this)) {
            AccountItem item = findItem(platform);
            String tips;
            if (item != null) {
                String title = item.getTitle();
                if (ITEM_WECHAT == AccountItem.getItemType(item)) {
                    tips = getString(R.string.hj_account_dialog_unbind_thirdpart_msg, title, title, title);
                } else {
                    tips = getString(R.string.hj_account_dialog_unbind_thirdpart_msg_not_wx, title, title);
                }
            } else {
                tips = getString(R.string.hj_account_dialog_unbind_thirdpart_msg_not_wx, "", "");
            }
            unbindDialog.setTitleText(getString(R.string.confirm_unbind));
            unbindDialog.setMessage(tips);
            unbindDialog.setIcon(getPlatformIcon(platform));
            unbindDialog.setMessageGravity(3);
            unbindDialog.setNegativeButtonText(getString(R.string.hj_account_dialog_unbind_thirdpart_btn_cancel_name), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindDialog.dismiss();
                }
            });

            unbindDialog.setPositiveButtonText(getString(R.string.hj_account_dialog_unbind_thirdpart_btn_ok_name), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindDialog.dismiss();
                    // Maps the row type back to a Platform; any other type leaves PLATFORM_NULL.
                    // Connectivity is checked again because the network can drop while the dialog
                    // is open. The result comes back through onSuccess or onFail.
                    Platform unbindPlatform = Platform.PLATFORM_NULL;
                    if (platform == ITEM_QQ) {
                        unbindPlatform = Platform.PLATFORM_QQ;
                    } else if (platform == ITEM_SINA) {
                        unbindPlatform = Platform.PLATFORM_SINA;
                    } else if (platform == ITEM_WECHAT) {
                        unbindPlatform = Platform.PLATFORM_WEIXIN;
                    } else if (platform == ITEM_DEACTIVATE) {
                        unbindPlatform = Platform.PLATFORM_ONEKEY;
                    }
                    if (NetworkUtils.isConnected(MyAccountActivity.this)) {
                        shareHelper.setProgressListener(MyAccountActivity.this);
                        shareHelper.unbindPlatform(MyAccountActivity.this, unbindPlatform.getValue());
                    } else {
                        ToastUtils2.showText(MyAccountActivity.this, getResources().getString(R.string.networkIsUnavailable));
                    }

                }
            });
            unbindDialog.show();
        } else {
            ToastUtils2.showText(MyAccountActivity.this, getResources().getString(R.string.networkIsUnavailable));
        }
    }

    /**
     * Updates each platform row that exists. A bound platform shows its nickname, or the generic
     * bound text when the nickname is empty, and an unbound one shows the not-bound text; the
     * bound flag then sets the description color in getView. The casts hold because buildItems
     * creates every platform row as a BindingItem.
     */
    private void refreshBindingItems() {
        BindingItem wxItem = (BindingItem) findItem(ITEM_WECHAT);
        if (wxItem != null) {
            if (wxBound) {
                wxItem.setDescription(TextUtils.isEmpty(wxNickName) ? getResources().getString(R.string.binding) : wxNickName);
            } else {
                wxItem.setDescription(getString(R.string.notBinding));
            }
            wxItem.setBound(wxBound);
        }
        BindingItem sinaItem = (BindingItem) findItem(ITEM_SINA);
        if (sinaItem != null) {
            if (sinaBound) {
                sinaItem.setDescription(TextUtils.isEmpty(sinaNickName) ? getResources().getString(R.string.binding) : sinaNickName);
            } else {
                sinaItem.setDescription(getString(R.string.notBinding));
            }
            sinaItem.setBound(sinaBound);
        }
        BindingItem qqItem = (BindingItem) findItem(ITEM_QQ);
        if (qqItem != null) {
            if (qqBound) {
                qqItem.setDescription(TextUtils.isEmpty(qqNickName) ? getResources().getString(R.string.binding) : qqNickName);
            } else {
                qqItem.setDescription(getString(R.string.notBinding));
            }
            qqItem.setBound(qqBound);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by AccountManager when the user changes: re-reads the profile rows and asks again
     * whether the user name is editable.
     */
    @Override
    public void onUserUpdated(UserInfo userInfo) {
        refreshItems();
        loadUsernameModifiable();
    }

    /**
     * After a login the profile rows are re-read and the bind list is fetched again, since the
     * bindings belong to the new user.
     */
    @Override
    public void onUserLogin(UserInfo userInfo) {
        refreshItems();
        fetchBindInfo();
    }

    /**
     * Bind and unbind progress has no start or cancel handling on this screen; only onSuccess and
     * onFail act.
     */
    @Override
    public void onStart(int platform) {

    }

    @Override
    public void onSuccess(int platform) {
        // A bind starts from an unbound row and an unbind from a bound one, so a success turns the
        // flag over and clears the nickname. The refetch is posted so it runs after this callback
        // returns, and brings a new bind's nickname; the refresh below runs at once. new Handler()
        // binds to the calling thread's looper, so this must run on a looper thread.
        switch (Platform.valueOf(platform)) {
            case PLATFORM_QQ:
                qqBound = !qqBound;
                qqNickName = null;
                break;
            case PLATFORM_SINA:
                sinaBound = !sinaBound;
                sinaNickName = null;
                break;
            case PLATFORM_WEIXIN:
                wxBound = !wxBound;
                wxNickName = null;
                break;
            default:
                break;
        }
        new Handler().post(new Runnable() {
            public void run() {
                fetchBindInfo();
            }
        });
        refreshBindingItems();
    }


    @Override
    public void onFail(int platform) {
        // One toast covers both failed binds and failed unbinds, and no flags change, so the rows
        // keep their previous state.
        ToastUtils2.show(this, R.string.bindfail_tryagain);
    }


    @Override
    public void onCancel(int platform) {

    }

    public static final String MOBILE_CHANGE_SUCCESS_EVENT = "mobileChangeSuccess";

    /**
     * Only the mobileChangeSuccess event is handled. It re-fetches the user so the phone row is
     * updated through onUserInfoFetched.
     */
    @Override
    public void onEvent(EventParam param, String data, JsCallback callback) {
        if (param != null) {
            if (TextUtils.equals(param.getEventName(), MOBILE_CHANGE_SUCCESS_EVENT)) {
                checkAccountValid();
            }
        }
    }

    /**
     * Each request code is checked in turn. 101 from BindPhoneActivity, 988 from the nickname
     * editor and 999 from the user-name editor each re-read the new value from AccountManager into
     * their row. The Weibo SSO handler receives every result when it exists, and 11101 with
     * RESULT_OK is passed to the QQ SDK with a listener that reports back to shareHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            AccountItem phoneItem = findItem(ITEM_PHONE);
            if (phoneItem != null) {
                phoneItem.setDescription(PasswordCipher.mask(AccountManager.getInstance().getUserInfo().getMobile()));
                adapter.notifyDataSetChanged();
            }
        }
        SsoHandler sinaSsoHandler = shareHelper.getSsoHandler();
        if (sinaSsoHandler != null) {
            sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        if (requestCode == 11101 && resultCode == RESULT_OK) {
            ShareConfig.createTencent(this).handleLoginData(data, new QqLoginListener(this, shareHelper.getListener()));
        }
        if (requestCode == 988 && resultCode == RESULT_OK) {
            AccountItem nickNameItem = findItem(ITEM_NICK_NAME);
            if (nickNameItem != null) {
                nickNameItem.setDescription(AccountManager.getInstance().getUserInfo().getNickName());
                adapter.notifyDataSetChanged();
            }
        }
        if (requestCode == 999 && resultCode == RESULT_OK) {
            AccountItem userNameItem = findItem(ITEM_USER_NAME);
            if (userNameItem != null) {
                userNameItem.setDescription(AccountManager.getInstance().getUserName());
                adapter.notifyDataSetChanged();
            }
        }
        // A RESULT_OK for SecureSettingActivity.REQUEST_CODE logs the user out.
        if (requestCode == SecureSettingActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            AccountManager.getInstance().logout(this);
        }
    }

    /**
     * Dispatches on row type. Spacer and logout rows have no branch here, so tapping them does
     * nothing at this level; the logout button carries its own listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountItem item = adapter.getItem(position);
        if (item.getType() == ITEM_AVATAR) {
            // The avatar picker opens only after RegisterPhoneDialog reports a status other than
            // 2, 10 or 3; those three statuses end the flow without opening it.
            RegisterPhoneDialog dialog = new RegisterPhoneDialog(this);
            dialog.setCancelable(false);
            dialog.prepareLayout()
                    .setTitle(getString(R.string.dialog_register_phone_title))
                    .setDescription(getString(R.string.dialog_register_phone_description))
                    .setConfirmText(getString(R.string.dialog_register_phone_bind_phone))
                    .setStatusListener(new RegisterPhoneDialog.StatusListener() {
                        @Override
                        public void onStatusChanged(int nowStatus) {
                            switch (nowStatus) {
                                case 2:
                                case 10:
                                case 3:
                                    return;
                                default:
                                    SelectAvatarActivity.launch(MyAccountActivity.this);
                                    break;
                            }
                        }
                    })
                    .show();
        } else if (item.getType() == ITEM_USER_NAME) {
            // Clickability comes from loadUsernameModifiable. When the dialog lets the flow go on,
            // the editor starts with request code 999, which onActivityResult uses to refresh the
            // user-name row.
            if (AccountItem.isItemClickable(item)) {
                RegisterPhoneDialog dialog = new RegisterPhoneDialog(this);
                dialog.setCancelable(false);
                dialog.prepareLayout()
                        .setTitle(getString(R.string.dialog_register_phone_title))
                        .setDescription(getString(R.string.dialog_register_phone_description))
                        .setConfirmText(getString(R.string.dialog_register_phone_bind_phone))
                        .setStatusListener(new RegisterPhoneDialog.StatusListener() {
                            @Override

                            public void onStatusChanged(int nowStatus) {
                                switch (nowStatus) {
                                    case 2:
                                    case 10:
                                    case 3:
                                        return;
                                    default:
                                        EditTextUpdateActivity.start(MyAccountActivity.this,
                                                getString(
                                                        R.string.hj_account_my_update_username_title),
                                                AccountManager.getInstance().getUserName(),
                                                999,
                                                EditTextUpdateActivity.EditType.USERNAME);
                                        BiUtils.getInstance().beginEvent(MyAccountActivity.this,
                                                "account_modify_username").sendEvent();

                                        break;
                                }
                            }
                        })
                        .show();


            } else {
                ToastUtils2.showText(MyAccountActivity.this, getString(R.string.msg_username_unmodifable));
            }
        } else if (item.getType() == ITEM_SECURE_SETTING) {
            new LoginOptions.Builder()
                    .setThirdPartyEnabled(showAvatar)
                    .setRegisterEnabled(showLogout)
                    .setForgotEnabled(showNickName)
                    .setQrEnabled(showPayPassword)
                    .setHintEnabled(showRealName)
                    .setSocialEnabled(showUserName)
                    .setGuestEnabled(showDeactivate)
                    .setPasswordEnabled(showSecureSetting)
                    .build();
            Intent intent = new Intent(MyAccountActivity.this, SecureSettingActivity.class);
            // The deactivate extra is always sent as true, whatever showDeactivate holds.
            intent.putExtra(EXTRA_USER_DEACTIVATE_VISIBLE, true);
            startActivity(intent);
            BiUtils.getInstance().beginEvent(this, "security_setting_click").sendEvent();
        } else if (item.getType() == ITEM_PHONE) {
            bindPhone();
        } else if (item.getType() == ITEM_WECHAT) {
            // Until a bind-info fetch has succeeded, a platform tap only shows a toast and retries
            // the fetch, so bind or unbind is never chosen from default false flags. The Sina and
            // QQ branches below do the same.
            if (!bindInfoLoaded) {
                ToastUtils2.show(this, R.string.regetting_bind_info);
                fetchBindInfo();
                return;
            }
            onWxClick();
        } else if (item.getType() == ITEM_SINA) {
            if (!bindInfoLoaded) {
                ToastUtils2.show(this, R.string.regetting_bind_info);
                fetchBindInfo();
                return;
            }
            onSinaClick();
        } else if (item.getType() == ITEM_QQ) {
            if (!bindInfoLoaded) {
                ToastUtils2.show(this, R.string.regetting_bind_info);
                fetchBindInfo();
                return;
            }
            onQqClick();
        } else if (item.getType() == ITEM_DEACTIVATE) {
            // The deactivate item has no click action here.
        } else if (item.getType() == ITEM_NICK_NAME) {
            // Request code 988 makes onActivityResult rewrite the nickname row when the editor
            // returns RESULT_OK.
            EditTextUpdateActivity.start(this, getResources().getString(R.string.hj_account_my_activity_nickname_title),
                    AccountManager.getInstance().getUserInfo().getNickName(), 988,
                    EditTextUpdateActivity.EditType.NICKNAME);
        }
    }


    @Override
    public void onLogout() {
        finish();
    }

    /**
     * Row that also carries bound state, which getView uses to pick the highlight or thin color
     * for the description.
     */
    public static class BindingItem extends AccountItem {
        private boolean bound;

        public BindingItem(int type, String title, String description, String imageUrl, boolean clickable, boolean bound) {
            super(type, title, description, imageUrl, clickable);
            this.bound = bound;
        }

        public boolean isBound() {
            return bound;
        }

        public void setBound(boolean bound) {
            this.bound = bound;
        }
    }

    /**
     * Plain row model. Spacer rows carry null title and description, and the private static
     * accessors are how the outer class reads its fields.
     */
    public static class AccountItem {
        private int type;
        private String title;
        private String description;
        private String imageUrl;
        private boolean clickable;

        public AccountItem(int type, String title, String description, String imageUrl, boolean clickable) {
            this.type = type;
            this.title = title;
            this.description = description;
            this.clickable = clickable;
            this.imageUrl = imageUrl;
        }

        private static boolean isItemClickable(AccountItem item) {
            return item.clickable;
        }

        private static String getItemTitle(AccountItem item) {
            return item.title;
        }

        private static String getItemDescription(AccountItem item) {
            return item.description;
        }

        private static int getItemType(AccountItem item) {
            return item.type;
        }

        public String getDescription() {
            return description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public boolean isClickable() {
            return clickable;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setImageUrl(String url) {
            imageUrl = url;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }

        public void setTitle2(String title) {
            this.title = title;
        }
    }

    /**
     * Draws the items list with four view types. getItemId returns the row type, so two spacer
     * rows share the same id.
     */
    public class AccountAdapter extends BaseAdapter {
        private final static int VIEW_TYPE_UNKNOWN = -1;
        private final static int VIEW_TYPE_TEXT = 0;
        private final static int VIEW_TYPE_AVATAR = 1;
        private final static int VIEW_TYPE_SPACER = 2;
        private final static int VIEW_TYPE_LOGOUT = 3;
        private final static int VIEW_TYPE_COUNT = 4;

        private AccountAdapter() {
        }

        @Override
        public AccountItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            AccountItem item = items.get(position);
            return AccountItem.getItemType(item);
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        /**
         * Each known row type maps to one of the four view types. Any other type returns
         * VIEW_TYPE_UNKNOWN, which getView inflates with the spacer layout.
         */
        @Override
        public int getItemViewType(int position) {
            AccountItem item = getItem(position);
            switch (AccountItem.getItemType(item)) {
                case ITEM_AVATAR:
                    return VIEW_TYPE_AVATAR;
                case ITEM_SPACER_TOP:
                    return VIEW_TYPE_SPACER;
                case ITEM_USER_NAME:
                    return VIEW_TYPE_TEXT;
                case ITEM_SECURE_SETTING:
                    return VIEW_TYPE_TEXT;
                case ITEM_PHONE:
                    return VIEW_TYPE_TEXT;
                case ITEM_WECHAT:
                    return VIEW_TYPE_TEXT;
                case ITEM_SINA:
                    return VIEW_TYPE_TEXT;
                case ITEM_QQ:
                    return VIEW_TYPE_TEXT;
                case ITEM_LOGOUT:
                    return VIEW_TYPE_LOGOUT;
                case ITEM_NICK_NAME:
                    return VIEW_TYPE_TEXT;
                case ITEM_DEACTIVATE:
                    return VIEW_TYPE_TEXT;
                default:
                    return VIEW_TYPE_UNKNOWN;
            }
        }

        /**
         * Holders are created only when a view is inflated. A recycled view keeps the holder that
         * matches its view type, and the class of that tag decides how the row is filled.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                switch (getItemViewType(position)) {
                    case VIEW_TYPE_AVATAR:
                        convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_avatar_item, null, false);
                        AvatarHolder avatarHolder = new AvatarHolder();
                        avatarHolder.avatarView = (ImageView) convertView.findViewById(R.id.my_account_list_item_avatar);
                        avatarHolder.titleView = (TextView) convertView.findViewById(R.id.my_account_list_item_title);
                        convertView.setTag(avatarHolder);
                        break;
                    case VIEW_TYPE_TEXT:
                        convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_text_item, null, false);
                        TextHolder textHolder = new TextHolder();
                        textHolder.titleView = (TextView) convertView.findViewById(R.id.my_account_list_item_title);
                        textHolder.descriptionView = (TextView) convertView.findViewById(R.id.my_account_list_item_des);
                        textHolder.arrowView = (ImageView) convertView.findViewById(R.id.my_account_list_item_arrow);
                        convertView.setTag(textHolder);
                        break;
                    case VIEW_TYPE_LOGOUT:
                        convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.myaccount_list_logout_item, null, false);
                        LogoutHolder logoutHolder = new LogoutHolder();
                        logoutHolder.logoutButton = (Button) convertView.findViewById(R.id.logout_bt);
                        convertView.setTag(logoutHolder);
                        break;
                    case VIEW_TYPE_SPACER:
                    default:
                        convertView = LayoutInflater.from(MyAccountActivity.this).inflate(R.layout.my_account_list_dump_item, null, false);
                        convertView.setTag(new DumpHolder());
                        break;
                }

            }
            Logger.info("Info ImageLoader:" + position);
            final AccountItem item = getItem(position);
            Object tag = convertView.getTag();
            if (tag instanceof AvatarHolder) {
                final AvatarHolder holder = (AvatarHolder) tag;
                holder.titleView.setTextColor(AccountTheme.mainNormalColor);
                holder.titleView.setText(AccountItem.getItemTitle(item));

                // The avatar is loaded from AccountManager's current user, not from the row's
                // imageUrl, and the bitmap is set on the holder captured when this view was bound.
                RestVolleyImageLoader.instance(MyAccountActivity.this).loadImage(AccountManager.getInstance().getUserInfo().getAvatar(), new ImageLoaderCompat.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error("Error ImageLoader: " + error.getMessage());
                    }

                    @Override
                    public void onResponse(ImageLoaderCompat.ImageContainer container, boolean isImmediate) {
                        holder.avatarView.setImageBitmap(container.getBitmap());
                        Logger.debug("Success ImageLoader:");
                    }
                });
            } else if (tag instanceof TextHolder) {
                TextHolder holder = (TextHolder) tag;
                holder.titleView.setTextColor(AccountTheme.mainNormalColor);
                holder.titleView.setText(AccountItem.getItemTitle(item));
                if (item instanceof BindingItem) {
                    // Bound platform and phone rows use the highlight color; unbound ones and
                    // every other row use the thin color.
                    holder.descriptionView.setTextColor(((BindingItem) item).isBound() ? AccountTheme.mainHighlightColor : AccountTheme.mainThinColor);
                } else {
                    holder.descriptionView.setTextColor(AccountTheme.mainThinColor);
                }
                holder.descriptionView.setText(AccountItem.getItemDescription(item));
                // Rows that are not clickable hide the arrow, so the user-name arrow follows the
                // answer from loadUsernameModifiable.
                holder.arrowView.setVisibility(item.isClickable() ? View.VISIBLE : View.GONE);
            } else if (tag instanceof LogoutHolder) {
                LogoutHolder holder = (LogoutHolder) tag;
                holder.logoutButton.setBackgroundResource(AccountTheme.buttonWarningBackground);
                // A new listener is attached every time the row is bound, replacing the previous
                // one on a recycled button.
                holder.logoutButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showLogoutDialog();
                    }
                });
            } else if (tag instanceof DumpHolder) {

            }
            return convertView;
        }
    }

    /**
     * Child views cached for each inflated row and stored as the view's tag, so getView can skip
     * findViewById on reuse.
     */
    public static class AvatarHolder {
        public ImageView avatarView;
        public TextView titleView;
    }

    public static class TextHolder {
        public TextView titleView;
        public TextView descriptionView;
        public ImageView arrowView;
    }

    /**
     * Marker tag for spacer views; nothing in them needs filling.
     */
    public static class DumpHolder {


    }

    public static class LogoutHolder {
        public Button logoutButton;

    }


}
