/*
 * Parses a deprecated reply whose data array becomes a list of UserInfo; the list starts empty, so
 * an absent key never leaves it null.
 */
package account.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import account.api.LegacyResponse;

@Deprecated
public class UserInfoListResponse extends LegacyResponse {
    @SerializedName("data")
    private List<UserInfo> mUserInfos = new ArrayList<UserInfo>();

    public UserInfoListResponse() {
    }

}
