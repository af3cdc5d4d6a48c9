package account.cipher;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.account.R;
import com.quavivik.common.preference.PreferenceHelper;

import app.lib.common.util.ToastUtils2;

import app.account.AccountSdk;
import app.account.LoginConfig;
import app.sdk.common.util.HashUtils;

/**
 * 密码相关的处理: 发给通行证接口的密码只以摘要形式出现
 */
public final class PasswordCipher {
    private PasswordCipher() {
    }

    /**
     * 登录配置默认的用户域
     */
    public static String getDefaultUserDomain() {
        return "hj";
    }

    /**
     * 登录配置默认的业务域: 未设置
     */
    public static String getDefaultBusinessDomain() {
        return "";
    }

    /**
     * 密码的 MD5 摘要 (小写十六进制); 空密码原样返回
     */
    public static String encrypt(String password) {
        if (TextUtils.isEmpty(password)) {
            return password;
        }
        return HashUtils.Md5Helper.md5(password);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNumber(String number) {
        return number != null && number.matches("1\\d{10}");
    }

    /**
     * A switch of the account settings (the preferences AccountManager writes them to).
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceHelper.getInstance(context).getBoolean(key, defValue);
    }

    public static String getOrgCode() {
        return config().getOrgCode();
    }

    public static String getUserAgreement() {
        return config().getUserAgreementUrl();
    }

    public static String getPrivacyPolicy() {
        return config().getPrivacyPolicyUrl();
    }

    public static String getChildProtection() {
        return config().getChildProtectionUrl();
    }

    public static String getLoginSuccessLogo() {
        return config().getLoginSuccessLogoUrl();
    }

    public static String getLoginSuccessText() {
        return config().getLoginSuccessTextUrl();
    }

    private static LoginConfig config() {
        return AccountSdk.getInstance().getConfig();
    }

    /**
     * A weak password: one kind of character only (all digits, all letters) or one character
     * repeated.
     */
    public static boolean isWeak(String password) {
        if (TextUtils.isEmpty(password)) {
            return true;
        }
        return password.matches("\\d+") || password.matches("[A-Za-z]+")
                || password.matches("(.)\\1*");
    }

    /**
     * A phone number with its middle hidden: 3 first and 4 last digits kept; "" for none.
     */
    public static String mask(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() < 8) {
            return phone;
        }
        StringBuilder masked = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(phone.substring(phone.length() - 4)).toString();
    }

    /**
     * A user or nick name of 2 to 20 letters, digits or underscores; otherwise says so and is
     * false.
     */
    public static boolean isValidUserName(Context context, String name) {
        boolean valid = name != null && name.matches("[\\p{L}\\p{N}_]{2,20}");
        if (!valid) {
            ToastUtils2.show(context, context.getString(R.string.msg_invalid_username));
        }
        return valid;
    }
}
