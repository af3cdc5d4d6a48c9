/*
 * Holds an access token plus an optional new user name and email. The builder takes the token,
 * while setEmail and setUsername are each optional. toMapping() always includes "access_token" and
 * adds "email" and "user_name" only when they are non-empty, so an unset field is left out of the
 * map rather than sent blank.
 */
package account.request;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import account.response.base.BaseRequest;
import account.response.base.MappableRequest;
import account.response.base.RequestBuilder;

public class ModifyAccountRequest implements BaseRequest, MappableRequest {

    @SerializedName("user_name")
    private final String username;

    @SerializedName("email")
    private final String email;

    @SerializedName("access_token")
    private final String accessToken;

    private ModifyAccountRequest(ModifyAccountRequestBuilder modifyAccountRequestBuilder) {
        username = modifyAccountRequestBuilder.username;
        email = modifyAccountRequestBuilder.email;
        accessToken = modifyAccountRequestBuilder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Example: new ModifyAccountRequestBuilder("t").setUsername("user1").build() maps to
     * {access_token=t, user_name=user1}. The email is null, so TextUtils.isEmpty skips it.
     */
    @Override
    public Map<String, Object> toMapping() {

        Map<String, Object> mapping = new HashMap<>(2);
        // Put unconditionally, so this key is present even when the token is null.
        mapping.put("access_token", getAccessToken());
        if (!TextUtils.isEmpty(getEmail())) {
            mapping.put("email", getEmail());
        }
        if (!TextUtils.isEmpty(getUsername())) {
            mapping.put("user_name", getUsername());
        }
        return mapping;
    }

    @Override
    public String toString() {
        return "ModifyAccountRequest{" +
                "username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }

    public static class ModifyAccountRequestBuilder implements RequestBuilder<ModifyAccountRequest>{

        private String username;

        private String email;

        private String accessToken;

        /**
         * Only the token is required. A request built with neither setter maps to the access_token
         * entry alone.
         */
        public ModifyAccountRequestBuilder(String accessToken) {
            this.accessToken = accessToken;
        }

        public ModifyAccountRequestBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public ModifyAccountRequestBuilder setUsername(String username) {
            this.username = username;
            return this;
        }

        @Override
        public ModifyAccountRequest build() {
            return new ModifyAccountRequest(this);
        }
    }
}
