/*
 * Holds an access token plus the old and new passwords, which Gson writes as "access_token",
 * "old_password" and "new_password". The builder requires all three in its constructor and has no
 * setters, so a request is made in one step: new ChangePasswordRequestBuilder(token, oldPwd,
 * newPwd).build(). Unlike AuthorizeRequest and SetPasswordRequest, nothing here passes the
 * passwords through PasswordCipher, so they are carried exactly as given.
 */
package account.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

public class ChangePasswordRequest implements BaseRequest {

    @SerializedName("access_token")
    private final String accessToken;

    @SerializedName("old_password")
    private final String oldPassword;

    @SerializedName("new_password")
    private final String newPassword;

    /**
     * Private, so build() is the only caller. It copies the three builder fields into final
     * fields.
     */
    private ChangePasswordRequest(ChangePasswordRequestBuilder changePasswordRequestBuilder) {
        accessToken = changePasswordRequestBuilder.accessToken;
        oldPassword = changePasswordRequestBuilder.oldPassword;
        newPassword = changePasswordRequestBuilder.newPassword;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    @Override
    public String toString() {
        return "ChangePasswordRequest{" +
                "accessToken='" + accessToken + '\'' +
                ", oldPassword='" + oldPassword + '\'' +
                ", newPassword='" + newPassword + '\'' +
                '}';
    }


    public static class ChangePasswordRequestBuilder implements RequestBuilder<ChangePasswordRequest>{

        private String accessToken;

        private String oldPassword;

        private String newPassword;

        public ChangePasswordRequestBuilder(@NonNull String accessToken, @NonNull String oldPassword, @NonNull String newPassword) {
            this.accessToken = accessToken;
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        public ChangePasswordRequest build() {
            return new ChangePasswordRequest(this);
        }
    }
}
