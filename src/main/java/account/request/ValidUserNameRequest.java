/*
 * Describes a check of a username, optionally with an access token. The Builder constructor
 * requires the username, the token is set through a chained setter, and build copies both into a
 * request whose fields are final. toMapping turns it into a parameter map keyed user_name and
 * access_token.
 */
package account.request;

import android.text.TextUtils;

import account.response.base.BaseRequest;
import account.response.base.MappableRequest;
import account.response.base.RequestBuilder;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ValidUserNameRequest implements BaseRequest, MappableRequest {
    @SerializedName("user_name")
    private final String username;
    @SerializedName("access_token")
    private final String accessToken;

    private ValidUserNameRequest(Builder builder) {
        username = builder.username;
        accessToken = builder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public Map<String, Object> toMapping() {
        Map<String, Object> map = new HashMap<String, Object>(2);
        // The username is always put, even when null or empty.
        map.put("user_name", getUsername());
        // TextUtils.isEmpty treats null and the empty string alike, so either one leaves the map
        // with just the user_name entry.
        if (!TextUtils.isEmpty(getAccessToken())) {
            map.put("access_token", getAccessToken());
        }
        return map;
    }

    @Override
    public String toString() {
        return "ValidUserNameRequest{" +
                "username='" + username + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }

    public static class Builder implements RequestBuilder<ValidUserNameRequest> {
        private String username;
        private String accessToken;

        public Builder(String username) {
            this.username = username;
        }

        @Override
        public ValidUserNameRequest build() {
            return new ValidUserNameRequest(this);
        }

        /**
         * Optional; without it the token stays null and toMapping omits it.
         */
        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }
    }
}
