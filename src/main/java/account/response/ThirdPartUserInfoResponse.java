/*
 * Parses a deprecated reply whose data array becomes a list of ThirdPartUserInfo, which starts
 * empty when the key is missing.
 */
package account.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import account.api.LegacyResponse;
import account.data.ThirdPartUserInfo;

@Deprecated
/**
 * third party UserInfo info
 */
public class ThirdPartUserInfoResponse extends LegacyResponse {


    private static final long serialVersionUID = 6291475118870379836L;
    @SerializedName("data")
    private List<ThirdPartUserInfo> mThirdPartUserInfo = new ArrayList<ThirdPartUserInfo>();

    public List<ThirdPartUserInfo> getThirdPartUserInfo() {
        return mThirdPartUserInfo;
    }

    /**
     * Replaces the list outright, so passing null makes the getter return null.
     */
    public void setThirdPartUserInfo(List<ThirdPartUserInfo> ThirdPartUserInfo) {
        this.mThirdPartUserInfo = ThirdPartUserInfo;
    }

}
