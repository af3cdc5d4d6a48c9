/*
 * Holds the values for a bind call: an int third-party code, that party's open id and access
 * token, the account's own access token, and an optional third-party app id, each tagged with its
 * Gson JSON name. BindThirdPartRequestBuilder takes the four required values up front.
 * setThirdPartyAppId is the only optional step, and build() copies everything into the private
 * constructor's final fields.
 */
package account.request;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import account.response.base.BaseRequest;
import account.response.base.RequestBuilder;

public class BindThirdPartRequest implements BaseRequest {

    /**
     * An int code for the third party. The meaning of each value is not defined in this class.
     */
    @SerializedName("third_party")
    private final int thirdParty;

    @SerializedName("open_id")
    private final String openId;

    @SerializedName("third_party_access_token")
    private final String thirdPartyAccessToken;

    @SerializedName("access_token")
    private final String accessToken;

    /**
     * Stays null unless setThirdPartyAppId was called before build().
     */
    @SerializedName("third_party_app_id")
    private final String thirdPartyAppId;

    private BindThirdPartRequest(BindThirdPartRequestBuilder bindThirdPartRequestBuilder) {
        thirdParty = bindThirdPartRequestBuilder.thirdParty;
        openId = bindThirdPartRequestBuilder.openId;
        thirdPartyAccessToken = bindThirdPartRequestBuilder.thirdPartyAccessToken;
        accessToken = bindThirdPartRequestBuilder.accessToken;
        thirdPartyAppId = bindThirdPartRequestBuilder.thirdPartyAppId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public int getThirdParty() {
        return thirdParty;
    }

    public String getThirdPartyAccessToken() {
        return thirdPartyAccessToken;
    }

    public String getThirdPartyAppId() {
        return thirdPartyAppId;
    }

    @Override
    public String toString() {
        return "BindThirdPartRequest{" +
                "thirdParty=" + thirdParty +
                ", openId='" + openId + '\'' +
                ", thirdPartyAccessToken='" + thirdPartyAccessToken + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", thirdPartyAppId='" + thirdPartyAppId + '\'' +
                '}';
    }

    public static class BindThirdPartRequestBuilder implements RequestBuilder<BindThirdPartRequest>{

        private int thirdParty;

        private String openId;

        private String thirdPartyAccessToken;

        private String accessToken;

        private String thirdPartyAppId;

        /**
         * Neither this constructor nor build() checks these values at run time, whatever the
         * annotations say.
         */
        public BindThirdPartRequestBuilder(@NonNull int thirdParty, @NonNull String openId, @NonNull String thirdPartyAccessToken, @NonNull String accessToken) {
            this.thirdParty = thirdParty;
            this.openId = openId;
            this.thirdPartyAccessToken = thirdPartyAccessToken;
            this.accessToken = accessToken;
        }

        /**
         * Returns the builder so the call can be chained before build(). Calling it again replaces
         * the earlier id.
         */
        public BindThirdPartRequestBuilder setThirdPartyAppId(@NonNull String thirdPartyAppId) {
            this.thirdPartyAppId = thirdPartyAppId;
            return this;
        }

        @Override
        public BindThirdPartRequest build() {
            return new BindThirdPartRequest(this);
        }
    }
}
