/*
 * Assembles the JSON payload that opens the login page. buildLoginJson reads a loaded LoginConfig,
 * falling back to the SDK's own LoginConfig, then adds flags stored through PasswordCipher, the
 * previous user from AccountManager and device and environment data, and sends everything through
 * ResponseBuilder as a status-0 success response. getApiDomain picks the pass server from the
 * current environment. As a side effect, the content app's asset logo is registered in StringCache
 * under a hashed local-resource id, so the id placed in the JSON can be mapped back to the asset
 * URL.
 */
package account.login;

import android.content.Context;

import com.quavivik.common.util.DeviceUtils;

import account.api2.AccountItem;
import account.api2.AccountKeys;
import app.account.AccountConfig;
import app.account.AccountManager;
import app.account.AccountSdk;
import app.account.LoginConfig;
import app.account.OneKeyLogin;
import app.account.util.DisplayUtils;
import account.cipher.PasswordCipher;
import app.bridge.ResponseBuilder;
import app.sdk.common.util.HashUtils;
import app.util.Logger;
import app.core.SdkConfig;
import app.env.Environment2;
import js.bridge.net.StringCache;
import sdk.device.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginParamsBuilder implements AccountItem {
    /**
     * Used to read stored flags, the disabled-platform list and the encoded device id.
     */
    private Context context;

    public LoginParamsBuilder(Context context) {
        this.context = context;
    }

    /**
     * Switches on the configured environment: ENV_ALPHA gives the qaxpass URL, ENV_BETA gives
     * yzxpass, and any other value gives xpass. A null environment makes the enum switch throw
     * NullPointerException.
     */
    private String getApiDomain() {
        Environment2 currentApp = AccountConfig.getInstance().getEnv();
        String mApiDomain;
        switch (currentApp) {
            case ENV_ALPHA:
                mApiDomain = "https://qaxpass";
                break;
            case ENV_BETA:
                mApiDomain = "https://yzxpass";
                break;
            default:
                mApiDomain = "https://xpass";
                break;
        }
        return mApiDomain;
    }

    /**
     * The config returned by loadConfig takes priority over getConfig for each setting read from
     * both. Each call rebuilds the JSON string from current state and updates the StringCache
     * entry for the logo.
     */
    public String buildLoginJson() {
        LoginConfig config = AccountSdk.getInstance().loadConfig();
        LoginConfig sdkConfig = AccountSdk.getInstance().getConfig();

        // Uses the loaded config when it is non-null; otherwise it falls back to the SDK config
        // for the same flag.
        boolean showSavePwd = config != null ? config.isShowSavePwd() : sdkConfig.isShowSavePwd();
        boolean disableLoginBackButton = config != null ? config.isDisableLoginBackButton() : sdkConfig.isDisableLoginBackButton();

        String disablePlatform = DisplayUtils.getDisabledPlatform(context);
        // The last argument differs by key: true for trial support and for mail registration being
        // disabled, false for save-password support, skip-interest and hiding the close button.
        boolean supportTrial = PasswordCipher.getBoolean(context, AccountKeys.SUPPORT_TRIAL, true);
        boolean supportSavePwd = PasswordCipher.getBoolean(context, AccountKeys.SUPPORT_SAVE_PASSWORD, false);
        boolean skipInterest = PasswordCipher.getBoolean(context, AccountKeys.SKIP_INTEREST, false);
        boolean hideCloseButton = PasswordCipher.getBoolean(context, AccountKeys.HIDE_CLOSE_BUTTON, false);
        boolean disableRegisterMail = PasswordCipher.getBoolean(context, AccountKeys.MAIL_REGISTER_DISABLED, true);

        String fromSource = config != null ? config.getSource() : sdkConfig.getSource();

        Map<String, String> previousUserInfo = new HashMap<>();
        previousUserInfo.put(AccountKeys.UID, AccountManager.getInstance().getPreviousUserId());
        previousUserInfo.put(AccountKeys.USERNAME, AccountManager.getInstance().getPreviousUserName());
        // The saved password is sent only when save-password support is on; otherwise the field is
        // an empty string, while uid and username are always included.
        previousUserInfo.put(AccountKeys.PASSWORD, supportSavePwd ? AccountManager.getInstance().getPreviousPassword() : "");

        Map<String, String> contentAppInfo = new HashMap<>();

        // Without an SDK config, contentAppInfo stays an empty map, and the JSON still carries it
        // under CONTENT_APP_INFO.
        if (sdkConfig != null) {
            String contentAppName = sdkConfig.getContentAppName();
            String contentAppIconName = sdkConfig.getContentAppLogoNameFromAsset();

            // 可通过 LoginConfig 覆盖
            if (config != null) {
                contentAppName = config.getContentAppName();
                contentAppIconName = config.getContentAppLogoNameFromAsset();
            }
            // logo对应的图片的 URL
            String localIconUrl = AccountKeys.ASSET_FILE_PREFIX + contentAppIconName;
            String localIconId = AccountKeys.LOCAL_RESOURCE_IMAGE_PREFIX + HashUtils.Md5Helper.md5(localIconUrl);
            // 动态地将 localIconId 和 localIconUrl 建立映射关系
            StringCache.putValue(localIconId, localIconUrl);

            contentAppInfo.put(AccountKeys.ICON_LOCAL_ID, localIconId);
            contentAppInfo.put(AccountKeys.NAME, contentAppName);
        }

        boolean mobileRegisterGiveGifts = config != null ? config.isMobileRegisterGiveGifts() : sdkConfig.isMobileRegisterGiveGifts();

        Logger.log("ENV_KEY_DISABLED_PLATFORM: " + disablePlatform);

        // SOURCE comes from the AccountConfig login tag, while ENTRY carries the config source
        // read above. USER_DOMAIN, BUSINESS_DOMAIN and business_options always come from the SDK
        // config, even when a loaded config exists.
        return ResponseBuilder.create()
                .setStatus(0)
                .setMessage(SdkConfig.getInstance().getContext().getString(com.quavivik.account.R.string.request_success))
                .putData(AccountKeys.SKIP_INTEREST, skipInterest)
                .putData(AccountKeys.DISABLED_PLATFORM, disablePlatform)
                .putData(AccountKeys.SOURCE, AccountConfig.getInstance().getLoginTag())
                .putData(AccountKeys.API_SLD, getApiDomain())
                .putData(AccountKeys.SUPPORT_TRIAL, supportTrial)
                .putData(AccountKeys.HIDE_CLOSE_BUTTON, hideCloseButton)
                .putData(AccountKeys.DISABLE_LOGIN_BACK_BUTTON, disableLoginBackButton)
                .putData(AccountKeys.SUPPORT_SAVE_PASSWORD, supportSavePwd)
                .putData(AccountKeys.PREVIOUS_USER_INFO, previousUserInfo)
                .putData(AccountKeys.MAIL_REGISTER_DISABLED, disableRegisterMail)
                .putData(AccountKeys.CONTENT_APP_INFO, contentAppInfo)
                .putData(AccountKeys.MOBILE_REGISTER_GIVE_GIFTS, mobileRegisterGiveGifts)
                .putData(AccountKeys.ENTRY, fromSource)
                .putData(AccountKeys.APP_UNINSTALLED, disablePlatform)
                .putData(AccountKeys.USER_DOMAIN, sdkConfig.getUserDomain())
                .putData(AccountKeys.BUSINESS_DOMAIN, sdkConfig.getBusinessDomain())
                .putData(AccountKeys.DEVICE_ID, DeviceUtils.getDeviceID(SdkConfig.getInstance().getContext()))
                .putData(AccountKeys.SHOW_SAVE_PASSWORD, showSavePwd)
                .putData(AccountKeys.ORG_CODE, PasswordCipher.getOrgCode())
                .putData(AccountKeys.USER_AGREEMENT, PasswordCipher.getUserAgreement())
                .putData(AccountKeys.PRIVACY_POLICY, PasswordCipher.getPrivacyPolicy())
                .putData(AccountKeys.CHILD_PROTECTION, PasswordCipher.getChildProtection())
                .putData(AccountKeys.LOGIN_SUCCESS_LOGO, PasswordCipher.getLoginSuccessLogo())
                .putData(AccountKeys.LOGIN_SUCCESS_TEXT, PasswordCipher.getLoginSuccessText())
                .putData("business_options",sdkConfig.getExtraData())
                .putData("TracetNo", DeviceInfoUtil.getEncodedDeviceId(context))
                .putData("canOnekeyLogin", OneKeyLogin.isInitialized())
                .toJsonString();
    }
}
