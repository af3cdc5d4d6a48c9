/*
 * Holds login input for an authorize call: an account, a password, an optional SMS code and an int
 * login type, each tagged with its Gson name. Besides Gson serialization, toMapping() builds a
 * parameter map. In that map the password is passed through PasswordCipher.encrypt, and the SMS
 * code appears only when it is non-empty. toString also prints the PasswordCipher.encrypt result
 * rather than the raw password field.
 */
package account.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import account.cipher.PasswordCipher;
import account.response.base.BaseRequest;
import account.response.base.MappableRequest;
import account.response.base.RequestBuilder;

public class AuthorizeRequest implements BaseRequest, MappableRequest {

    @SerializedName("account")
    private final String account;

    @SerializedName("password")
    private final String password;

    @SerializedName("sms_code")
    private final String smsCode;

    @SerializedName("login_type")
    private final int loginType;

    private AuthorizeRequest(AuthorizeRequestBuilder authorizeRequestBuilder) {
        account = authorizeRequestBuilder.account;
        password = authorizeRequestBuilder.password;
        smsCode = authorizeRequestBuilder.smsCode;
        loginType = authorizeRequestBuilder.loginType;
    }

    public String getAccount() {
        return account;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPassword() {
        return password;
    }

    public String getSmsCode() {
        return smsCode;
    }

    /**
     * Returns a new HashMap on every call. HashMap keeps no order, so the order of the puts does
     * not matter. The account is put even when it is null, and login_type is autoboxed to an
     * Integer.
     */
    @Override
    public Map<String, Object> toMapping() {
        Map<String, Object> mapping = new HashMap<>(4);
        mapping.put("account", getAccount());
        mapping.put("password", PasswordCipher.encrypt(getPassword()));
        // TextUtils.isEmpty is true for both null and "", so a missing or blank code leaves the
        // "sms_code" key out of the map entirely.
        if(!TextUtils.isEmpty(getSmsCode())){
            mapping.put("sms_code", getSmsCode());
        }
        mapping.put("login_type", getLoginType());
        return mapping;
    }

    @Override
    public String toString() {
        return "AuthorizeRequest{" +
                "account='" + account + '\'' +
                ", password='" + PasswordCipher.encrypt(password) + '\'' +
                ", smsCode='" + smsCode + '\'' +
                ", loginType=" + loginType +
                '}';
    }

    public static class AuthorizeRequestBuilder implements RequestBuilder<AuthorizeRequest>{

        private String account;

        private String password;

        private String smsCode;

        private int loginType;

        /**
         * Example: new AuthorizeRequestBuilder("a", "p").build() gives loginType 1000 and a null
         * smsCode, so toMapping() returns three keys: account, password and login_type.
         */
        public AuthorizeRequestBuilder(String account, String password) {
            this.account = account;
            this.password = password;

            // 默认登录类型
            this.loginType = 1000;
        }

        /**
         * Replaces the default of 1000 with no check on the value, and returns the builder for
         * chaining.
         */
        public AuthorizeRequestBuilder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public AuthorizeRequestBuilder setSmsCode(String smsCode) {
            this.smsCode = smsCode;
            return this;
        }

        @Override
        public AuthorizeRequest build() {
            return new AuthorizeRequest(this);
        }
    }
}
