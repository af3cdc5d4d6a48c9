package account.cipher;

import android.text.TextUtils;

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
}
