/*
 * Wraps a single access token, under the key access_token, for a third-party user info request.
 * The Builder takes the token in its constructor and build copies it into a new request whose
 * field is final; a null token is carried through as is.
 */
package account.request;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

import com.google.gson.annotations.SerializedName;

public class ThirdPartUserInfoRequest implements BaseRequest {
    @SerializedName("access_token")
    private final String accessToken;

    private ThirdPartUserInfoRequest(Builder builder) {
        accessToken = builder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "ThirdPartUserInfoRequest{" +
                "accessToken='" + accessToken + '\'' +
                '}';
    }

    public static class Builder implements RequestBuilder<ThirdPartUserInfoRequest> {
        private String accessToken;

        public Builder(String accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        public ThirdPartUserInfoRequest build() {
            return new ThirdPartUserInfoRequest(this);
        }
    }
}
