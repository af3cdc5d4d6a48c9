/*
 * Builds the account deactivation request, with an access token and an agreement version under the
 * keys access_token and agreement_version. The Builder needs the token and falls back to an
 * agreement version of 0.1 unless setAgreementVersion is called. newInstance is a shortcut for a
 * Builder given only the token.
 */
package account.request;

import androidx.annotation.NonNull;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

import com.google.gson.annotations.SerializedName;

/**
 * 注销账号
 */

public class UserDeactivateRequest implements BaseRequest {
    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("agreement_version")
    private final String agreementVersion;

    private UserDeactivateRequest(Builder builder) {
        accessToken = builder.accessToken;
        agreementVersion = builder.agreementVersion;
    }

    /**
     * Same as new Builder(accessToken).build(), so the result always carries the default agreement
     * version.
     */
    public static UserDeactivateRequest newInstance(String accessToken) {
        return new Builder(accessToken).build();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAgreementVersion() {
        return agreementVersion;
    }

    @Override
    public String toString() {
        return "UserDeactivateRequest{" +
                "accessToken='" + accessToken + '\'' +
                ", agreementVersion='" + agreementVersion + '\'' +
                '}';
    }

    public static class Builder implements RequestBuilder<UserDeactivateRequest> {
        private String accessToken;
        /**
         * Used when no version is set; setAgreementVersion replaces it, null included.
         */
        private String agreementVersion = "0.1";

        /**
         * The NonNull annotation only marks the expectation; this constructor does not itself
         * check for null.
         */
        public Builder(@NonNull String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        public UserDeactivateRequest build() {
            return new UserDeactivateRequest(this);
        }

        public Builder setAgreementVersion(String agreementVersion) {
            this.agreementVersion = agreementVersion;
            return this;
        }
    }
}
