/*
 * Carries the fields for binding a third-party account: an access token, a third-party type
 * number, an open id, a username and password, and the third-party app id. A caller fills a
 * Builder through chained setters and calls build, which copies every Builder field into the
 * request. The request's fields are final and it has no setters. The Gson SerializedName keys give
 * the snake_case JSON names. No setter is required, so a field left unset reaches the request as
 * null, or as 0 for the int.
 */
package account.request;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

import com.google.gson.annotations.SerializedName;

public class ThirdPartBindRequest implements BaseRequest {
    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("third_party")
    private final int thirdPart;
    @SerializedName("open_id")
    private final String openId;
    @SerializedName("user_name")
    private final String username;
    @SerializedName("password")
    private final String password;
    @SerializedName("third_party_app_id")
    private final String thirdPartAppId;

    /**
     * Copies the Builder's values once, so changing the same Builder afterwards does not alter a
     * request that was already built.
     */
    private ThirdPartBindRequest(Builder builder) {
        accessToken = builder.accessToken;
        thirdPart = builder.thirdPart;
        openId = builder.openId;
        username = builder.username;
        password = builder.password;
        thirdPartAppId = builder.thirdPartAppId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPassword() {
        return password;
    }

    public int getThirdPart() {
        return thirdPart;
    }

    public String getThirdPartAppId() {
        return thirdPartAppId;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        // Prints every field, the token and password included, as name=value pairs with strings in
        // single quotes; an unset string prints as null.
        return "ThirdPartBindRequest{" +
                "accessToken='" + accessToken + '\'' +
                ", thirdPart=" + thirdPart +
                ", openId='" + openId + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", thirdPartAppId='" + thirdPartAppId + '\'' +
                '}';
    }

    /**
     * Has no constructor arguments, so build may be called at any point; each call makes a new
     * request from the values set so far.
     */
    public static class Builder implements RequestBuilder<ThirdPartBindRequest> {
        private String accessToken;
        private String openId;
        private String password;
        private int thirdPart;
        private String thirdPartAppId;
        private String username;

        @Override
        public ThirdPartBindRequest build() {
            return new ThirdPartBindRequest(this);
        }

        /**
         * Each setter returns this, so calls can be chained in any order before build.
         */
        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setThirdPart(int thirdPart) {
            this.thirdPart = thirdPart;
            return this;
        }

        public Builder setThirdPartAppId(String thirdPartAppId) {
            this.thirdPartAppId = thirdPartAppId;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }
    }
}
