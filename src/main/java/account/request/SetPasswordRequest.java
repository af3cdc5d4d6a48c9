/*
 * Pairs an access token with a password. toMapping() returns both, with the password passed
 * through PasswordCipher.encrypt. toString prints "***" in place of the raw password, alongside
 * the PasswordCipher.encrypt output. The builder requires both values in its constructor, and
 * build() copies them into final fields.
 */
package account.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import account.cipher.PasswordCipher;
import account.response.base.BaseRequest;
import account.response.base.MappableRequest;
import account.response.base.RequestBuilder;

public class SetPasswordRequest implements BaseRequest, MappableRequest {

    @SerializedName("access_token")
    private final String accessToken;

    @SerializedName("password")
    private final String password;

    private SetPasswordRequest(SetPasswordRequestBuilder setPasswordRequestBuilder) {
        accessToken = setPasswordRequestBuilder.accessToken;
        password = setPasswordRequestBuilder.password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public Map<String, Object> toMapping() {
        // The map always holds exactly these two entries, and both keys are present even when a
        // value is null.
        Map<String, Object> mapping = new HashMap<>(2);
        mapping.put("access_token", getAccessToken());
        mapping.put("password", PasswordCipher.encrypt(getPassword()));

        return mapping;
    }

    @Override
    public String toString() {
        // The origin-password segment shows only whether a password exists: "null" when it is null
        // and "***" otherwise, so the raw value never appears in this string.
        return new StringBuffer().append("SetPasswordRequest{")
                .append("accessToken='").append(accessToken).append('\'')
                .append(", origin-password='").append(password == null ? "null" : "***").append('\'')
                .append(", password='").append(PasswordCipher.encrypt(password)).append('\'')
                .append('}').toString();
    }

    public static class SetPasswordRequestBuilder implements RequestBuilder<SetPasswordRequest>{

        private String accessToken;

        private String password;


        public SetPasswordRequestBuilder(@NonNull String accessToken, @NonNull String password) {
            this.accessToken = accessToken;
            this.password = password;
        }

        @Override
        public SetPasswordRequest build() {
            return new SetPasswordRequest(this);
        }
    }
}
