/*
 * Holds the data for a login through a third-party account: open id, access and refresh tokens,
 * token lifetime, auth type, third-party type, username, a register flag, a source and the
 * third-party app id. The Builder constructor takes the four values every login needs, and
 * optional setters add the rest. build then copies all ten fields into a request with final fields
 * and no setters, and the Gson SerializedName keys give their JSON names. Optional values never
 * set keep Java defaults: null for the strings, 0 for expireIn and for the isRegister byte.
 */
package account.request;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

import com.google.gson.annotations.SerializedName;

public class ThirdPartLoginRequest implements BaseRequest {
    @SerializedName("open_id")
    private final String openId;
    @SerializedName("access_token")
    private final String accessToken;
    @SerializedName("refresh_token")
    private final String refreshToken;
    /**
     * Stored exactly as the caller passes it; the code checks neither its range nor its unit.
     */
    @SerializedName("expire_in")
    private final int expireIn;
    @SerializedName("auth_type")
    private final int authType;
    @SerializedName("third_party")
    private final int thirdParty;
    @SerializedName("user_name")
    private final String username;
    /**
     * A byte rather than a boolean, so whatever number the caller passes is kept, and 0 when
     * setIsRegister is never called.
     */
    @SerializedName("is_register")
    private final byte isRegister;
    @SerializedName("source")
    private final String source;
    @SerializedName("third_party_app_id")
    private final String thirdPartyAppId;

    /**
     * Copies the Builder's fields in one pass; since the request has no setters, its values stay
     * fixed after build.
     */
    private ThirdPartLoginRequest(Builder builder) {
        openId = builder.openId;
        accessToken = builder.accessToken;
        refreshToken = builder.refreshToken;
        expireIn = builder.expireIn;
        authType = builder.authType;
        thirdParty = builder.thirdParty;
        username = builder.username;
        isRegister = builder.isRegister;
        source = builder.source;
        thirdPartyAppId = builder.thirdPartyAppId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAuthType() {
        return authType;
    }

    public int getExpireIn() {
        return expireIn;
    }

    public byte getIsRegister() {
        return isRegister;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getSource() {
        return source;
    }

    public int getThirdParty() {
        return thirdParty;
    }

    public String getThirdPartyAppId() {
        return thirdPartyAppId;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        // Lists all ten fields, tokens included; numbers print without quotes and unset strings
        // print as null.
        return "ThirdPartLoginRequest{" +
                "openId='" + openId + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", expireIn=" + expireIn +
                ", authType=" + authType +
                ", thirdParty=" + thirdParty +
                ", username='" + username + '\'' +
                ", isRegister=" + isRegister +
                ", source='" + source + '\'' +
                ", thirdPartyAppId='" + thirdPartyAppId + '\'' +
                '}';
    }

    public static class Builder implements RequestBuilder<ThirdPartLoginRequest> {
        private int authType;
        private String openId;
        private String accessToken;
        private int thirdParty;
        private int expireIn;
        private byte isRegister;
        private String refreshToken;
        private String source;
        private String thirdPartyAppId;
        private String username;

        /**
         * openId, accessToken, authType and thirdParty must be passed here, so a Builder cannot
         * exist without them, though null strings are not rejected.
         */
        public Builder(String openId, String accessToken, int authType, int thirdParty) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.authType = authType;
            this.thirdParty = thirdParty;
        }

        @Override
        public ThirdPartLoginRequest build() {
            return new ThirdPartLoginRequest(this);
        }

        /**
         * Each optional setter returns this for chaining and may be called in any order before
         * build.
         */
        public Builder setExpireIn(int expireIn) {
            this.expireIn = expireIn;
            return this;
        }

        public Builder setIsRegister(byte isRegister) {
            this.isRegister = isRegister;
            return this;
        }

        public Builder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setThirdPartyAppId(String thirdPartyAppId) {
            this.thirdPartyAppId = thirdPartyAppId;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }
    }
}
