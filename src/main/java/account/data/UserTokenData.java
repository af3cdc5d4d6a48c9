package account.data;

import com.google.gson.annotations.SerializedName;

import account.response.ResponseData;

/**
 * 登录凭证: 用户 id, access token, refresh token 和有效期 (秒); is_anonymous for a trial (guest)
 * user
 */
public class UserTokenData implements ResponseData {
    @SerializedName("user_id")
    private String userId;

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("expire_in")
    private long expireIn;

    @SerializedName("is_anonymous")
    private boolean anonymous;

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
