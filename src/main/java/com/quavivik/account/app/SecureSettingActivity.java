/*
 * Shows the account security list: the login password row always, plus pay password, real-name and
 * deactivate rows when the launching intent's flags allow, each with a set or not-set label. Row
 * state starts from AccountStatusStore and is then refreshed from the server through
 * fetchSecurity. Later changes arrive through the store's listener callbacks and through bridge
 * events from the web pages this screen opens. Tapping a row opens one of three things: the
 * password flow through RegisterPhoneDialog and ModifyPasswordActivity, an environment-adjusted
 * web page, or the deactivation screen. Listeners are added in onCreate and removed in onDestroy.
 */
package com.quavivik.account.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserOptions;

import app.account.AccountConfig;
import app.account.AccountTheme;
import app.adapter.DropDownListAdapter;
import app.bridge.JsCallback;
import app.bridge.JsListenerRegistry;
import app.http.legacy.HttpCallback;
import app.jsbridge.params.EventParam;
import account.api.AccountApi;
import account.bi.BiUtils;
import account.data.BoolResponseA;
import account.jsbridge.MyAccountJSEvent;
import account.register.AccountChangeListener;
import account.register.AccountStatusStore;
import account.register.phone.RegisterPhoneDialog;
import account.response.SecurityUserInfoResponse;
import app.lib.common.util.ToastUtils2;
import app.env.Environment2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SecureSettingActivity extends BaseActivity implements AdapterView.OnItemClickListener, JsListenerRegistry.Listener, AccountChangeListener {

    /**
     * Bridge event names that onEvent answers by reloading the security info.
     */
    public static final String EVENT_PAY_PWD_CHANGED = "payPwdChangeSuccess";
    public static final String EVENT_AUTH_IDENTITY_CHANGED = "authIdentityChangeSuccess";

    /**
     * Request code that launch uses when started from a BaseActivity and that the deactivation
     * screen is started with; onActivityResult checks it.
     */
    public static final int REQUEST_CODE = 9099;
    /**
     * Row types. onItemClick and the adapter dispatch on these, not on list position.
     */
    public static final int TYPE_LOGIN_PASSWORD = 0;
    public static final int TYPE_PAY_PASSWORD = 1;
    public static final int TYPE_REAL_NAME = 2;
    public static final int TYPE_DEACTIVATE = 3;

    /**
     * Rows in display order; onItemClick indexes this list by position, so it must match the
     * adapter's order. The four item fields point at the same objects, so setting enabled on them
     * changes what the list shows after a refresh. An item field stays null when its row is
     * hidden.
     */
    private ArrayList<SecureItem> items = new ArrayList<SecureItem>();
    private SecureItem loginPasswordItem;
    private SecureItem payPasswordItem;
    private SecureItem realNameItem;
    private SecureItem deactivateItem;
    private ItemAdapter adapter;

    /**
     * Web pages opened from the list; adjustUrlForEnv inserts an environment suffix after
     * URL_SCHEME_PREFIX before any of them opens.
     */
    public static final String URL_PAY_UPDATE = "https://my.account.example/account/m/#!/mobile/pay-update";
    public static final String URL_PAY_BIND = "https://my.account.example/account/m/#!/mobile/pay-bind";
    public static final String URL_IDENTITY = "https://my.account.example/account/m/#!/identity";
    public static final String URL_MOBILE_VERIFY = "https://my.account.example/account/m/#!/mobile/verify";
    public static final String URL_SCHEME_PREFIX = "https://";

    public static final String ENV_ALPHA_SUFFIX = "qa";
    public static final String ENV_BETA_SUFFIX = "yz";

    /**
     * These initial values stand only when getIntent returns null. Otherwise readIntentFlags
     * overwrites them, and a missing extra hides pay password and real name but shows deactivate.
     */
    private boolean payPasswordVisible = true;

    private boolean realNameVisible = true;

    private boolean deactivateVisible = true;// 默认注销按钮可见

    /**
     * Static entry to notifyDataChanged, used from the anonymous fetch callback.
     */
    public static void refreshAdapter(SecureSettingActivity activity) {
        activity.notifyDataChanged();
    }

    private void readIntentFlags() {
        if (getIntent() != null) {
            this.payPasswordVisible = getIntent().getBooleanExtra("extra_is_pay_password_visible", false);
            this.realNameVisible = getIntent().getBooleanExtra("extra_is_real_name_visible", false);
            this.deactivateVisible = getIntent().getBooleanExtra("extra_is_user_deactivate_visible", true);
        }
    }

    /**
     * 构建用于显示的数据项
     */
    private void buildItems() {
        // Login password always comes first, even when no flags are set, and each optional row is
        // appended only when its flag is true. items is only appended to, never cleared, so this
        // runs once per screen.
        AccountStatusStore statusStore = AccountStatusStore.INSTANCE;
        SecureItem item = new SecureItem(TYPE_LOGIN_PASSWORD, getString(R.string.login_password), statusStore
                .isPasswordSet(), "account_password");
        this.loginPasswordItem = item;
        items.add(item);

        if (this.payPasswordVisible) {
            item = new SecureItem(TYPE_PAY_PASSWORD, getString(R.string.pay_password), statusStore.isPayPasswordSet(),
                    "paypw_click");
            this.payPasswordItem = item;
            items.add(item);
        }
        if (this.realNameVisible) {
            item = new SecureItem(TYPE_REAL_NAME, getString(R.string.real_name_authentication), statusStore
                    .isRealNameSet(), "certification_click");
            this.realNameItem = item;
            items.add(item);
        }
        if (this.deactivateVisible) {
            // The deactivate row has no set or unset state: enabled stays false and the adapter
            // hides its description.
            item = new SecureItem(TYPE_DEACTIVATE, getString(R.string.hj_account_security_item_deactivate_title),
                    false, "");
            this.deactivateItem = item;
            items.add(item);
        }
    }

    /**
     * The order matters: flags must be read before buildItems, and the item fields must exist
     * before loadSecurityInfo's callback updates them.
     */
    private void initList() {
        readIntentFlags();
        buildItems();
        ListView listView = (ListView) this.findViewById(R.id.secure_setting_list_view);
        adapter = new ItemAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadSecurityInfo();
    }

    /**
     * Does nothing until initList has created the adapter, so store callbacks or onResume arriving
     * earlier change nothing on screen.
     */
    private void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Fetches the security flags from the server. A null result or missing info leaves both the
     * rows and the store untouched. Each visible row takes the server value and the matching store
     * flag is saved; a hidden row's flag is neither shown nor saved here.
     */
    private void loadSecurityInfo() {
        AccountApi.fetchSecurity(new HttpCallback<SecurityUserInfoResponse>() {
            @Override
            public void onSuccess(SecurityUserInfoResponse result, int statusCode) {
                super.onSuccess(result, statusCode);
                if (result == null || result.getSecurityUserInfo() == null) {
                    return;
                }

                SecurityUserInfoResponse.SecurityUserInfo info = result.getSecurityUserInfo();

                if (loginPasswordItem != null) {
                    loginPasswordItem.enabled = info.isChangedPassword();
                    AccountStatusStore.INSTANCE.savePasswordSet(info.isChangedPassword());
                }

                if (payPasswordItem != null) {
                    payPasswordItem.enabled = info.isSetPayPassword();
                    AccountStatusStore.INSTANCE.savePayPasswordSet(info.isSetPayPassword());
                }

                if (realNameItem != null) {
                    realNameItem.enabled = info.isRealNameAuth();
                    AccountStatusStore.INSTANCE.saveRealNameAuth(info.isRealNameAuth());
                }

                // One refresh after all rows have been updated.
                refreshAdapter(SecureSettingActivity.this);
            }
            @Override
            public boolean onFailure(SecurityUserInfoResponse result, int statusCode) {
                // Failures go entirely to the base callback, and the rows keep the values taken
                // from the store.
                return super.onFailure(result, statusCode);
            }
        });

    }

    /**
     * 启动密保设置界面；payPasswordVisible 和 realNameVisible 参数未被使用
     *
     * @param context Context
     */
    @Deprecated
    public static void launch(@NotNull Context context, boolean payPasswordVisible, boolean realNameVisible) {
        Intent intent = new Intent(context, SecureSettingActivity.class);
        intent.putExtra("extra_is_pay_password_visible", false); // 不显示支付密码设置
        intent.putExtra("extra_is_real_name_visible", false); // 不显示实名制设置
        intent.putExtra("extra_is_user_deactivate_visible", true);
        // From a BaseActivity the screen starts for a result with REQUEST_CODE, so the caller
        // receives onActivityResult. From any other context it starts plainly and no result comes
        // back.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            context.startActivity(intent);
        }
    }

    public String adjustUrlForEnv(String url) {
        if (TextUtils.isEmpty(url) || url.length() <= URL_SCHEME_PREFIX.length()) {
            return url;
        }

        Environment2 env = AccountConfig.getInstance().getEnv();
        switch (env) {
            case ENV_ALPHA:
                url = url.substring(0, URL_SCHEME_PREFIX.length()) + ENV_ALPHA_SUFFIX + url.substring
                        (URL_SCHEME_PREFIX.length(), url.length());
                break;
            case ENV_BETA:
                url = url.substring(0, URL_SCHEME_PREFIX.length()) + ENV_BETA_SUFFIX + url.substring
                        (URL_SCHEME_PREFIX.length(), url.length());
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    public void onPasswordChanged(boolean passwordSet) {
        if (loginPasswordItem == null) {
            return;
        }

        // XOR is true only when the reported state differs from what the row shows. The row then
        // takes the store's current value rather than the argument, and the list refreshes.
        // Matching states, or a missing row, change nothing. For example, a row showing not set
        // with passwordSet true becomes set if the store agrees.
        if (passwordSet ^ loginPasswordItem.enabled) {
            loginPasswordItem.enabled = AccountStatusStore.INSTANCE.isPasswordSet();
            notifyDataChanged();
        }
    }

    @Override
    public void onRealNameAuthChanged(boolean isSet) {
        // Copied to a local once; this follows the same compare-then-reload-from-store rule as
        // onPasswordChanged.
        SecureItem realNameItem = this.realNameItem;
        if (realNameItem == null) {
            return;
        }
        if (isSet ^ realNameItem.enabled) {
            realNameItem.enabled = AccountStatusStore.INSTANCE.isRealNameSet();
            notifyDataChanged();
        }
    }

    @Override
    public void onPayPasswordChanged(boolean isSet) {
        // Same compare-then-reload-from-store rule as onPasswordChanged, applied to the pay
        // password row.
        SecureItem payPasswordItem = this.payPasswordItem;
        if (payPasswordItem == null) {
            return;
        }
        if (isSet ^ payPasswordItem.enabled) {
            payPasswordItem.enabled = AccountStatusStore.INSTANCE.isPayPasswordSet();
            notifyDataChanged();
        }
    }

    @Override
    public void onEvent(EventParam param, String userId, JsCallback binder) {
        // Only the two listed events trigger a server reload; a null param or any other event is
        // ignored.
        if (param != null) {
            String eventName = param.getEventName();
            if (TextUtils.equals(eventName, EVENT_PAY_PWD_CHANGED)
                    || TextUtils.equals(eventName, EVENT_AUTH_IDENTITY_CHANGED)) {
                loadSecurityInfo();
            }
        }
    }

    @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // RESULT_OK on REQUEST_CODE, such as after deactivation, is forwarded with its data to
            // this screen's caller, and this screen closes.
            if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else if (requestCode == REQUEST_CODE && resultCode == RESULT_CANCELED) {
                // On cancel, the returned data may carry a BoolResponseA under
                // "user_deactivate_response". Its message is shown as a toast when non-empty.
                if (data != null) {
                    BoolResponseA response = (BoolResponseA) data.getSerializableExtra("user_deactivate_response");
                    if (response != null && !TextUtils.isEmpty(response.getMessage())) {
                        ToastUtils2.showToast(this, response.getMessage());
                    }
                }
            }
        }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.my_account_secure_setting);
        // Paired with the removals in onDestroy, so bridge events and store changes reach this
        // screen only while it exists.
        JsListenerRegistry.getInstance().addListener(this);
        AccountStatusStore.INSTANCE.addListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JsListenerRegistry.getInstance().removeListener(this);
        AccountStatusStore.INSTANCE.removeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (items == null) {
            return;
        }

        // position indexes items directly, matching the adapter that was built from the same list.
        SecureItem item = items.get(position);
        if (item != null) {
            final int itemType = item.type;
            // Web pages open without an action bar. options is built on every tap, although only
            // the web rows pass it on.
            WebBrowserOptions options = new WebBrowserOptions.WebBrowserOptionsBuilder().setIsShowActionBar(false).build();
            if (itemType == TYPE_LOGIN_PASSWORD) {
                // The login-password row first shows a non-cancelable RegisterPhoneDialog. Its
                // status listener opens ModifyPasswordActivity for every status except the three
                // listed.
                RegisterPhoneDialog dialog = new RegisterPhoneDialog(this);
                dialog.setCancelable(false);
                dialog.prepareLayout()
                        .setTitle(getString(R.string.dialog_register_phone_title_with_changepsd))
                        .setDescription(getString(R.string.dialog_register_phone_description))
                        .setConfirmText(getString(R.string.dialog_register_phone_bind_phone))
                        .setStatusListener(new RegisterPhoneDialog.StatusListener() {
                            @Override
                            public void onStatusChanged(int status) {
                                // these statuses do not lead on to the password page
                                if (status != 2
                                        && status != 10
                                        && status != 3) {

                                    Intent intent = new Intent(SecureSettingActivity.this, ModifyPasswordActivity
                                            .class);
                                    startForResult(intent);
                                }
                            }
                        }).show();

            } else if (itemType == TYPE_PAY_PASSWORD) {
                // Pay password row: enabled opens the update page, otherwise the bind page.
                HJWebBrowserSDK.getInstance().start(this, adjustUrlForEnv(
                        item.enabled ? URL_PAY_UPDATE : URL_PAY_BIND), new MyAccountJSEvent(), options);
            } else if (itemType == TYPE_REAL_NAME) {

                // Real-name row: already authenticated opens the identity page, otherwise the
                // mobile verify page.
                HJWebBrowserSDK.getInstance().start(this, adjustUrlForEnv(
                        item.enabled ? URL_IDENTITY : URL_MOBILE_VERIFY), new MyAccountJSEvent(), options);
            } else if (itemType == TYPE_DEACTIVATE) {
                UserDeactivateActivity.launchForResult(this, REQUEST_CODE);
            }


            // Every tapped row logs its own analytics name after dispatch, whichever action it
            // took.
            BiUtils.getInstance().beginEvent(this, item.eventName).sendEvent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return, so rows changed while another screen was in front show their current
        // state.
        notifyDataChanged();
    }

    /**
     * Per-row view cache, stored by onNewItemView as the row view's tag.
     */
    public class ViewHolder {
        public TextView titleView;
        public TextView descView;
        public ImageView arrowView;
    }

    public class ItemAdapter extends DropDownListAdapter<SecureItem> {

        public ItemAdapter(Context context, List<SecureItem> items) {
            super(context, items);
        }

        @Override
        public void onBindItemView(View convertView, SecureItem item, int position, ViewGroup parent) {
            // Relies on the tag that onNewItemView set on this view.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.titleView.setText(item.title);
            if (item.type != TYPE_DEACTIVATE) {
                // Real-name rows read authorized or unauthorized, while login and pay password
                // rows read already set or not set. The text is drawn in the highlight color.
                holder.descView.setText(item.enabled ? (item.type == TYPE_REAL_NAME ? getString(R.string.authorized)
                        : getString(R.string.already_setted)) : (item.type == TYPE_REAL_NAME ? getString(R.string
                        .unauthorized)
                        : getString(R.string.not_setted)));
                holder.descView.setTextColor(AccountTheme.mainHighlightColor);
                holder.descView.setVisibility(View.VISIBLE);
            } else {
                holder.descView.setVisibility(View.GONE);
            }

            holder.titleView.setTextColor(AccountTheme.mainNormalColor);
        }

        @Override
        public View onNewItemView(LayoutInflater inflater, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // Inflated with no parent. The holder is attached as the tag so onBindItemView finds
            // the views without further lookups.
            View convertView = inflater.inflate(R.layout.my_account_list_text_item, null, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.my_account_list_item_title);
            holder.descView = (TextView) convertView.findViewById(R.id.my_account_list_item_des);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.my_account_list_item_arrow);
            convertView.setTag(holder);
            return convertView;
        }

    }

    /**
     * One list row: type picks the click action and the label wording, and enabled is the set or
     * authorized state, updated in place.
     */
    public class SecureItem {
        public int type;
        public String title;
        public boolean enabled;
        public String eventName;//每一条item对应的bi埋点

        public SecureItem(int type, String title, boolean enabled, String eventName) {
            this.type = type;
            this.title = title;
            this.enabled = enabled;
            this.eventName = eventName;
        }
    }

    @Override
    public void applyThemeColors() {
        super.applyThemeColors();
    }

    @Override
    public void initContent() {
        // Builds and fills the list, which also starts the server fetch.
        initList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_secure_setting;
    }

}
