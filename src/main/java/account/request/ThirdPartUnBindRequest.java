/*
 * Builds the request to unbind a third-party account, carrying only an access token and the
 * third-party type number under the keys access_token and third_party. Both values are required by
 * the Builder constructor and copied unchanged by build, so this request has no optional fields
 * and no setters.
 */
package account.request;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

import com.google.gson.annotations.SerializedName;

public class ThirdPartUnBindRequest implements BaseRequest {
    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("third_party")
    private final int thirdPart;

    private ThirdPartUnBindRequest(Builder builder) {
        accessToken = builder.accessToken;
        thirdPart = builder.thirdPart;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getThirdPart() {
        return thirdPart;
    }

    @Override
    public String toString() {
        // Prints both fields, with the token in single quotes.
        return "ThirdPartUnBindRequest{" +
                "accessToken='" + accessToken + '\'' +
                ", thirdPart=" + thirdPart +
                '}';
    }

    public static class Builder implements RequestBuilder<ThirdPartUnBindRequest> {
        private String accessToken;
        private int thirdPart;

        public Builder(String accessToken, int thirdPart) {
            this.accessToken = accessToken;
            this.thirdPart = thirdPart;
        }

        @Override
        public ThirdPartUnBindRequest build() {
            return new ThirdPartUnBindRequest(this);
        }
    }
}
