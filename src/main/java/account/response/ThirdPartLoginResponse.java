/*
 * Wraps a third-party login reply and parses data as LoginResultData. The field starts as a fresh
 * instance, so the getter is not null when data is absent.
 */
package account.response;

import com.google.gson.annotations.SerializedName;

import account.api.LegacyResponse;
import account.data.LoginResultData;

public class ThirdPartLoginResponse extends LegacyResponse {
    @SerializedName("data")
    private LoginResultData mThirdPartLoginInfo = new LoginResultData();

    /**
     * general getter
     */
    public LoginResultData getThirdPartLoginInfo() {
        return mThirdPartLoginInfo;
    }

}
