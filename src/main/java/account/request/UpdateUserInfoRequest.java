/*
 * Collects the profile fields a user may change (nickname, birthday, gender and signature)
 * together with the access token. A caller sets only the fields to change on the Builder and calls
 * build. toMapping then turns the request into a key-value map that leaves out every field not
 * given. The Builder starts gender at -1, so an untouched gender is dropped from the map rather
 * than sent as 0.
 */
package account.request;

import android.text.TextUtils;

import account.response.base.BaseRequest;
import account.response.base.MappableRequest;
import account.response.base.RequestBuilder;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserInfoRequest implements BaseRequest, MappableRequest {

    @SerializedName("nick_name")
    private String nickName;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("gender")
    private int gender;

    @SerializedName("signature")
    private String signature;

    @SerializedName("access_token")
    private String accessToken;

    /**
     * Copies the Builder values, including the -1 gender default when setGender was never called.
     */
    private UpdateUserInfoRequest(Builder builder) {
        nickName = builder.nickName;
        birthday = builder.birthday;
        gender = builder.gender;
        signature = builder.signature;
        accessToken = builder.accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public Map<String, Object> toMapping() {
        // A capacity of 8 holds the at most five entries without the map resizing.
        Map<String, Object> map = new HashMap<String, Object>(8);
        // The token is always put, even when null or empty, unlike the optional fields below.
        map.put("access_token", getAccessToken());
        // TextUtils.isEmpty treats an empty string like null, so an empty nickname is left out of
        // the map the same way an unset one is; birthday and signature follow the same rule.
        if (!TextUtils.isEmpty(getNickName())) {
            map.put("nick_name", getNickName());
        }
        if (!TextUtils.isEmpty(getBirthday())) {
            map.put("birthday", getBirthday());
        }
        // -1 means the gender was not set
        if (getGender() != -1) {
            // Gender 0 counts as a real value and is put; for example, a Builder with only a token
            // and setGender(0) maps to access_token plus gender=0.
            map.put("gender", getGender());
        }
        if (!TextUtils.isEmpty(getSignature())) {
            map.put("signature", getSignature());
        }
        return map;
    }

    @Override
    public String toString() {
        return "UpdateUserInfoRequest{" +
                "nickName='" + nickName + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gender=" + gender +
                ", signature='" + signature + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }

    /**
     * The request has no setters, so the values set here are fixed once build runs.
     */
    public static class Builder implements RequestBuilder<UpdateUserInfoRequest> {
        private String nickName;
        private String birthday;
        /**
         * Starts at -1 so toMapping can tell an unset gender from 0.
         */
        private int gender = -1;
        private String signature;
        private String accessToken;

        @Override
        public UpdateUserInfoRequest build() {
            return new UpdateUserInfoRequest(this);
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setBirthday(String birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder setSignature(String signature) {
            this.signature = signature;
            return this;
        }
    }
}
