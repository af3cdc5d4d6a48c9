/*
 * Holds three values: a validation token, an SMS code and a password, which Gson writes as
 * "valid_token", "sms_code" and "password". The builder constructor requires all three, and
 * build() copies them into final fields. The password is stored as given, because nothing in this
 * class passes it through PasswordCipher, unlike SetPasswordRequest.toMapping().
 */
package account.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

public class ResetPasswordByMobileRequest implements BaseRequest {

    @SerializedName("valid_token")
    private final String validToken;

    @SerializedName("sms_code")
    private final String smsCode;

    @SerializedName("password")
    private final String password;

    /**
     * Private, so it is reached only through the builder's build().
     */
    private ResetPasswordByMobileRequest(ResetPasswordByMobileRequestBuilder resetPasswordByMobileRequestBuilder) {
        validToken = resetPasswordByMobileRequestBuilder.validToken;
        smsCode = resetPasswordByMobileRequestBuilder.smsCode;
        password = resetPasswordByMobileRequestBuilder.password;
    }

    public String getPassword() {
        return password;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getValidToken() {
        return validToken;
    }

    @Override
    public String toString() {
        return "ResetPasswordByMobileRequest{" +
                "validToken='" + validToken + '\'' +
                ", smsCode='" + smsCode + '\'' +
                ", password='" + password + '\'' +
                '}';
    }


    public static class ResetPasswordByMobileRequestBuilder implements RequestBuilder<ResetPasswordByMobileRequest> {

        private String validToken;

        private String smsCode;

        private String password;

        public ResetPasswordByMobileRequestBuilder(@NonNull String validToken, @NonNull String smsCode, @NonNull String password) {
            this.validToken = validToken;
            this.smsCode = smsCode;
            this.password = password;
        }

        @Override
        public ResetPasswordByMobileRequest build() {
            return new ResetPasswordByMobileRequest(this);
        }
    }



}
