package account.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import account.api.LegacyResponse;
import account.data.ThirdPartUserInfo;

/**
 * three parts' response
 */
public class ThirdPartListResponse extends LegacyResponse {
    /**
     * Each element deserializes into ThirdPartUserInfo. An absent data key leaves the list empty, and
     * the getter returns this same list, so callers' edits change it.
     */
    @SerializedName("data")
    private List<ThirdPartUserInfo> mThirdPartInfos = new ArrayList<ThirdPartUserInfo>();

    /**
     * general getter
     */
    public List<ThirdPartUserInfo> getThirdPartInfos() {
        return mThirdPartInfos;
    }
}
