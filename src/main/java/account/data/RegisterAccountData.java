/*
 * Carries the data of a registration response: identity fields (id, name, avatar, email), a
 * numeric status and a token set (access token, expiry, refresh token, union id). Gson maps each
 * field from the snake_case JSON key in its annotation. Every field is a String except status, and
 * toString lists all nine in declaration order.
 */
package account.data;

import com.google.gson.annotations.SerializedName;

import account.response.ResponseData;

/**
 * 注册帐号
 */

public class RegisterAccountData implements ResponseData {
    /**
     * The JSON key is user_id while the Java field is userid, so getUserid and setUserid keep that
     * lowercase spelling.
     */
    @SerializedName("user_id")
    private String userid;

    @SerializedName("user_name")
    private String username;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("email")
    private String email;

    /**
     * Status is an int here and is 0 when the key is absent; UserBasicInfoData reads its status
     * key as a String instead.
     */
    @SerializedName("status")
    private int status = 0;

    /**
     * The token fields start null and stay null when the response omits their keys.
     */
    @SerializedName("access_token")
    private String accessToken = null;

    /**
     * expire_in is kept as the raw String, so callers that need a number must parse it themselves.
     */
    @SerializedName("expire_in")
    private String expireIn = null;

    @SerializedName("refresh_token")
    private String refreshToken = null;

    @SerializedName("union_id")
    private String unionId = null;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getExpireIn() {
        return expireIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getStatus() {
        return status;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpireIn(String expireIn) {
        this.expireIn = expireIn;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and status is not; a null String is appended
        // as the text null inside the quotes.
        final StringBuffer sb = new StringBuffer("RegisterAccountResponseData{");
        sb.append("userid='").append(userid).append('\'');
        sb.append(", username='").append(username).append('\'');
        sb.append(", avatar='").append(avatar).append('\'');
        sb.append(", email='").append(email).append('\'');
        sb.append(", status=").append(status);
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append(", expireIn='").append(expireIn).append('\'');
        sb.append(", refreshToken='").append(refreshToken).append('\'');
        sb.append(", unionId='").append(unionId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
