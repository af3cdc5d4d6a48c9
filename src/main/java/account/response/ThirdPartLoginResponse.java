package account.response;

import com.google.gson.annotations.SerializedName;

import account.api.LegacyResponse;

public class ThirdPartLoginResponse extends LegacyResponse {
    /**
     * Starts as a new instance, so the getter is non-null unless data is null.
     */
    @SerializedName("data")
    private ThirdPartLoginInfo mThirdPartLoginInfo = new ThirdPartLoginInfo();

    /**
     * general getter
     */
    public ThirdPartLoginInfo getThirdPartLoginInfo() {
        return mThirdPartLoginInfo;
    }

}
