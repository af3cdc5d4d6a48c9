/*
 * Describes a check of a mobile number, optionally with an access token, under the keys mobile and
 * access_token. The number comes through the Builder constructor and the token through a chained
 * setter, and build copies both into a request whose fields are final. Unlike the email and
 * username checks, this class has no toMapping, so an unset token simply stays null in the object.
 */
package account.request;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

import com.google.gson.annotations.SerializedName;

public class ValidMobileRequest implements BaseRequest {
    @SerializedName("mobile")
    private final String mobile;
    @SerializedName("access_token")
    private final String accessToken;

    private ValidMobileRequest(Builder builder) {
        mobile = builder.mobile;
        accessToken = builder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public String toString() {
        return "ValidMobileRequest{" +
                "mobile='" + mobile + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }

    public static class Builder implements RequestBuilder<ValidMobileRequest> {
        private String mobile;
        private String accessToken;

        public Builder(String mobile) {
            this.mobile = mobile;
        }

        @Override
        public ValidMobileRequest build() {
            return new ValidMobileRequest(this);
        }

        /**
         * Optional; returns this so it can be chained before build.
         */
        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }
    }
}
