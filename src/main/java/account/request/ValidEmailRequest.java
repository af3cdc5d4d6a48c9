/*
 * Describes a check of an email address, optionally with an access token. The Builder takes the
 * email in its constructor and the token through a chained setter, and build copies both.
 * toMapping produces the parameter map: the email is always included, the token only when it is
 * non-empty.
 */
package account.request;

import android.text.TextUtils;

import account.response.base.BaseRequest;
import account.response.base.MappableRequest;
import account.response.base.RequestBuilder;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ValidEmailRequest implements BaseRequest, MappableRequest {
    @SerializedName("email")
    private final String email;
    @SerializedName("access_token")
    private final String accessToken;

    private ValidEmailRequest(Builder builder) {
        email = builder.email;
        accessToken = builder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public Map<String, Object> toMapping() {
        // A capacity of 2 matches the two keys this map can hold.
        Map<String, Object> map = new HashMap<String, Object>(2);
        // Put even when null or empty, so the map always has the email key.
        map.put("email", getEmail());
        // A null or empty token is left out, so with no setAccessToken call the map holds only the
        // email entry.
        if (!TextUtils.isEmpty(getAccessToken())) {
            map.put("access_token", getAccessToken());
        }
        return map;
    }

    @Override
    public String toString() {
        return "ValidEmailRequest{" +
                "email='" + email + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }

    public static class Builder implements RequestBuilder<ValidEmailRequest> {
        private String email;
        private String accessToken;

        public Builder(String email) {
            this.email = email;
        }

        @Override
        public ValidEmailRequest build() {
            return new ValidEmailRequest(this);
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }
    }
}
