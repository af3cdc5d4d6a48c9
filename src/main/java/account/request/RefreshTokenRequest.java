/*
 * Carries a refresh token, which Gson writes as "refresh_token", and also exposes it through
 * toMapping() as a one-entry map. instance() runs the builder and build() in one call, so
 * instance(t) and new RefreshTokenRequestBuilder(t).build() yield requests with the same content.
 */
package account.request;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import account.response.base.BaseRequest;
import account.response.base.MappableRequest;
import account.response.base.RequestBuilder;

public class RefreshTokenRequest implements BaseRequest, MappableRequest {

    @SerializedName("refresh_token")
    private final String refreshToken;

    private RefreshTokenRequest(RefreshTokenRequestBuilder builder) {
        refreshToken = builder.refreshToken;
    }

    /**
     * A shortcut for the builder path. There are no other fields to set, so the builder adds
     * nothing beyond this call.
     */
    public static RefreshTokenRequest instance(String refreshToken){
        return new RefreshTokenRequestBuilder(refreshToken).build();
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Returns a new HashMap on each call, so a caller can change the map without affecting this
     * request.
     */
    @Override
    public Map<String, Object> toMapping() {
        Map<String,Object> mapping = new HashMap<>(2);
        mapping.put("refreshToken",getRefreshToken());
        return mapping;
    }

    @Override
    public String toString() {
        return "RefreshTokenRequest{" +
                "refresh_token='" + refreshToken + '\'' +
                '}';
    }

    public static class RefreshTokenRequestBuilder implements RequestBuilder<RefreshTokenRequest>{

        private String refreshToken;

        public RefreshTokenRequestBuilder(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        @Override
        public RefreshTokenRequest build() {
            return new RefreshTokenRequest(this);
        }
    }
}
