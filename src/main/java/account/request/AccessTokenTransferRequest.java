/*
 * Pairs an access token with a validity period in hours, which Gson writes as "access_token" and
 * "validHour". The nested builder takes the token and starts validHour at DEFAULT_VALID_HOUR.
 * setValidHour can override that value, and build() hands the builder to the private constructor,
 * which copies both values into final fields.
 */
package account.request;

import com.google.gson.annotations.SerializedName;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

/**
 * 根据token交换access_token
 */
public class AccessTokenTransferRequest implements BaseRequest {

    @SerializedName("access_token")
    private final String accessToken;

    /**
     * This JSON name stays in camel case, unlike the snake-case "access_token" beside it, so the
     * key is exactly "validHour".
     */
    @SerializedName("validHour")
    private final int validHour;

    private AccessTokenTransferRequest(AccessTokenTransferRequestBuilder accessTokenTransferRequestBuilder) {
        accessToken = accessTokenTransferRequestBuilder.accessToken;
        validHour = accessTokenTransferRequestBuilder.validHour;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getValidHour() {
        return validHour;
    }

    @Override
    public String toString() {
        return "AccessTokenTransferRequest{" +
                "accessToken='" + accessToken + '\'' +
                ", validHour=" + validHour +
                '}';
    }

    /**
     * The builder uses this when setValidHour is never called: 240 hours, which is 10 days.
     */
    public static final int DEFAULT_VALID_HOUR = 240;

    public static class AccessTokenTransferRequestBuilder implements RequestBuilder<AccessTokenTransferRequest>{

        private String accessToken;

        private int validHour;

        public AccessTokenTransferRequestBuilder(String accessToken) {
            this.accessToken = accessToken;

            this.validHour = DEFAULT_VALID_HOUR;
        }

        /**
         * Accepts any int with no range check, including zero or negative values, and returns the
         * builder for chaining.
         */
        public AccessTokenTransferRequestBuilder setValidHour(int validHour) {
            this.validHour = validHour;
            return this;
        }

        @Override
        public AccessTokenTransferRequest build() {
            return new AccessTokenTransferRequest(this);
        }
    }
}
