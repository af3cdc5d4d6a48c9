package account.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import account.api.LegacyResponse;

/**
 * three parts' response
 */
public class ThirdPartListResponse extends LegacyResponse {
    /**
     * Each element deserializes into PlatformUtils. An absent data key leaves the list empty, and
     * the getter returns this same list, so callers' edits change it.
     */
    @SerializedName("data")
    private List<PlatformUtils> mThirdPartInfos = new ArrayList<PlatformUtils>();

    /**
     * general getter
     */
    public List<PlatformUtils> getThirdPartInfos() {
        return mThirdPartInfos;
    }
}
