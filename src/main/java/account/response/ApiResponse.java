package account.response;

import com.google.gson.annotations.SerializedName;

import account.api.LegacyResponse;

/**
 * The pass API's answer that carries a signed-in user in "data" (anonymous login, club-auth
 * exchange).
 */
@Deprecated
public class ApiResponse extends LegacyResponse {
    @SerializedName("data")
    private UserInfo mUserInfo = UserInfo.NULL;

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
