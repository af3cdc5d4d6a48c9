/*
 * Parses a deprecated bind-account reply whose data object holds an access token and a user info
 * record.
 */
package account.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import account.api.LegacyResponse;

@Deprecated
public class BindAccountResponse extends LegacyResponse {
    @SerializedName("data")
    private BindAccountInfo mBindQuavivikInfo = new BindAccountInfo();

    /**
     * Copies the token into the nested UserInfo on every call, so the returned object carries it;
     * this needs user_info to have been present in the reply.
     */
    public UserInfo getUserInfo() {
        mBindQuavivikInfo.mUserInfo.setAccessToken(mBindQuavivikInfo.mAccessToken);
        return mBindQuavivikInfo.mUserInfo;
    }

    public class BindAccountInfo implements Serializable {
        @SerializedName("access_token")
        private String mAccessToken;

        @SerializedName("user_info")
        private UserInfo mUserInfo;
    }
}
